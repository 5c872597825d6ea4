/*
 * Shows coin packs as rows with coin count, price and currency, a best-deal badge, a coin-stack
 * icon and a background colour that marks the pack flagged as owned. Tapping a row makes that pack
 * the only owned one in the list, then refreshes every row so the colours follow. It then reports
 * the pack to the listener. The pack objects in the list given to the constructor are changed in
 * place, so the caller sees the new owned flags.
 */
package com.alvira.datingapp.views.adapters;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.model.CoinProduct;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CoinPackAdapter extends RecyclerView.Adapter<CoinPackAdapter.PackViewHolder> {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<Integer> coinIcons;
    /**
     * Kept as given, not copied; its size also sets how far bind shifts the icon index.
     */
    private final List<CoinProduct> packs;
    private final PackSelectListener listener;

    public CoinPackAdapter(Activity activity, List<CoinProduct> packs, PackSelectListener listener) {
        this.activity = activity;
        this.packs = packs;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
        // Six icons; bind maps the packs onto the end of this list, so the last pack gets the last
        // icon.
        this.coinIcons = CollectionsKt.listOf(R.mipmap.coin, R.mipmap.coins1,
                R.mipmap.coins2, R.mipmap.coins3,
                R.mipmap.coins4, R.mipmap.coins5
        );
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull PackViewHolder holder, int position) {
        holder.bind(position, packs.get(position), listener);
    }

    @NonNull
    @Override
    public PackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_list_purchase, parent, false);
        return new PackViewHolder(v);
    }

    public final Activity getActivity() {
        return activity;
    }

    public final List<Integer> getCoinIcons() {
        return coinIcons;
    }

    public final List<CoinProduct> getPacks() {
        return packs;
    }

    public interface PackSelectListener {
        void onPackSelected(CoinProduct pack);
    }

    public final class PackViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final TextView coinsView;
        private final TextView priceView;
        private final View bestDealView;
        private final ImageView image;
        private CoinProduct pack;
        private PackSelectListener listener;

        public PackViewHolder(View v) {
            super(v);

            this.root = v.findViewById(ViewIds.root);
            this.coinsView = v.findViewById(ViewIds.coins);
            this.priceView = v.findViewById(ViewIds.price);
            this.bestDealView = v.findViewById(ViewIds.bestDeal);
            this.image = v.findViewById(ViewIds.image);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder has no pack until bind has run, so a tap before that does
                    // nothing.
                    if(pack == null) return;
                    // Owned works as a single selection: every pack is cleared first so only the
                    // tapped one stays set. notifyDataSetChanged rebinds all rows because other
                    // rows' backgrounds change too. Tapping an already owned pack skips this but
                    // still notifies the listener.
                    if(!pack.isOwned()) {
                        for (CoinProduct coinPack : packs) {
                            coinPack.setOwned(false);
                        }
                        pack.setOwned(true);
                        notifyDataSetChanged();
                    }
                    if(listener != null) {
                        listener.onPackSelected(pack);
                    }
                }
            });
        }

        public final void bind(int position, CoinProduct pack, PackSelectListener onChooseListener) {
            this.pack = pack;
            this.listener = onChooseListener;

            coinsView.setText(pack.getNumCoins() + " " + coinsView.getContext().getString(R.string.coins));
            priceView.setText(pack.getPrice() + " " + pack.getCurrency());
            // The badge shows only when viewInfo is exactly the string "1"; any other value, null
            // included, hides it.
            bestDealView.setVisibility("1".equals(pack.getViewInfo()) ? View.VISIBLE : View.GONE);
            // Align icons to the end of the list so the last pack shows the largest coin stack
            int iconIndex = coinIcons.size() - packs.size() + position;
            // Clamping keeps the index within the icon list: with 6 icons and 4 packs, positions 0
            // to 3 use icons 2 to 5; with 8 packs, positions 0 and 1 give -2 and -1 and both fall
            // back to icon 0.
            iconIndex = Math.max(0, iconIndex);
            iconIndex = Math.min(iconIndex, coinIcons.size() - 1);
            image.setImageResource(coinIcons.get(iconIndex));

            // Context.getColor exists only from API 23, so older versions read the same colour
            // through Resources.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.root.setBackgroundColor(activity
                        .getColor(pack.isOwned() ? R.color.accent : R.color.background_primary));
            } else {
                this.root.setBackgroundColor(activity
                        .getResources()
                        .getColor(pack.isOwned() ? R.color.accent : R.color.background_primary));
            }
        }
    }
}
