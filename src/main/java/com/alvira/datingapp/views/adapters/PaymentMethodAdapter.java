/*
 * Shows payment methods as rows with a name and a remote image, and reports the tapped method to a
 * PaymentMethodListener. The adapter keeps the method list and the listener. On each bind it gives
 * the holder both the method for that row and the listener, and the holder's click handler uses
 * the pair it was last given.
 */
package com.alvira.datingapp.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.api.model.PaymentMethod;
import com.alvira.datingapp.widgets.NetworkImage;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder> {
    private final Context context;
    private final List<PaymentMethod> methods;
    private final LayoutInflater inflater;

    /**
     * The host implements this interface to receive the method whose row was tapped.
     */
    public interface PaymentMethodListener {
        void onMethodSelected(PaymentMethod method);
    }

    private final PaymentMethodListener listener;

    public PaymentMethodAdapter(Context context, List<PaymentMethod> methods, PaymentMethodListener listener) {
        this.context = context;
        this.methods = methods;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);

        CollectionsKt.listOf(R.mipmap.coin, R.mipmap.coins1,
                R.mipmap.coins2, R.mipmap.coins3,
                R.mipmap.coins4, R.mipmap.coins5
        );
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position in the method list.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentMethodViewHolder holder, int position) {
        // The listener is handed over on every bind instead of at creation, so the holder always
        // uses the adapter's current listener.
        holder.bind(methods.get(position), listener);
    }

    @NonNull
    @Override
    public PaymentMethodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_list_payment_method, parent, false);
        return new PaymentMethodViewHolder(v);
    }

    public final class PaymentMethodViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private PaymentMethod method;
        private final NetworkImage image;
        private PaymentMethodListener listener;

        public PaymentMethodViewHolder(View v) {
            super(v);

            this.nameView = v.findViewById(ViewIds.name);
            this.image = v.findViewById(ViewIds.image);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click is ignored until bind has stored a method. It is also dropped when
                    // the listener bound with that method is null.
                    if(method == null) return;
                    if(listener != null) {
                        listener.onMethodSelected(method);
                    }
                }
            });
        }

        public final void bind(PaymentMethod method, PaymentMethodListener onChooseListener) {
            // The method and listener are both replaced on each bind, so a recycled view reports
            // the method it now shows.
            this.method = method;
            this.listener = onChooseListener;

            this.nameView.setText(method.getName());
            // The image is loaded from the method's image URL into the network image view.
            this.image.setImageUrl(method.getImage());
        }
    }
}
