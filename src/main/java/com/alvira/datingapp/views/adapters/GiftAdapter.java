/*
 * Shows a list of shop items as gift tiles with an image and a coin price, and reports a tapped
 * item to a GiftSelectListener. The adapter holds the item list and the listener, and passes the
 * listener to each view holder it creates. bind records the item for that row, and the row's click
 * handler hands that item to the listener.
 */
package com.alvira.datingapp.views.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.model.ShopItem;
import com.alvira.datingapp.widgets.NetworkImage;

import java.util.List;

public final class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
    private final Activity activity;
    private final List<ShopItem> items;
    private final LayoutInflater inflater;
    private final GiftSelectListener onSelectListener;

    public GiftAdapter(Activity activity, List<ShopItem> items, GiftSelectListener onSelectListener) {
        this.activity = activity;
        this.items = items;
        this.onSelectListener = onSelectListener;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position in the item list.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_list_gift, parent, false);
        // Each holder receives the adapter's listener when it is created, so every row reports to
        // the same callback.
        return new GiftViewHolder(v, onSelectListener);
    }

    public final class GiftViewHolder extends RecyclerView.ViewHolder {
        private final NetworkImage image;
        private final TextView priceView;
        private final GiftSelectListener listener;
        private ShopItem item;

        public GiftViewHolder(View v, GiftSelectListener onSelectListener) {
            super(v);

            this.listener = onSelectListener;
            this.priceView = v.findViewById(ViewIds.giftPrice);
            this.image = v.findViewById(ViewIds.image);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on a holder that has never been bound is ignored because it has no
                    // item yet.
                    if(item != null) {
                        listener.onGiftSelected(item);
                    }
                }
            });
        }

        public final GiftSelectListener getListener() {
            return listener;
        }

        public final void bind(ShopItem item) {
            this.item = item;

            // The price is shown as the number followed by " Coins". For example, a price of 50
            // displays "50 Coins".
            priceView.setText(item.getPrice() + " Coins");
            // The image is loaded from the item's URL and replaces whatever the recycled view
            // showed before.
            this.image.setImageUrl(item.getImg());
        }
    }

    /**
     * The host implements this interface to learn which gift the user tapped.
     */
    public interface GiftSelectListener {
        void onGiftSelected(ShopItem item);
    }
}
