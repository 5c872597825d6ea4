/*
 * Shows hotspots as rows with a network-loaded image and a name, and opens CityOrRadiusActivity
 * for the tapped hotspot's name and country. The list given to the constructor is read by index on
 * each bind and never changed here. Each holder keeps the hotspot it last showed so its click
 * handler can use it.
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
import com.alvira.datingapp.model.Hotspot;
import com.alvira.datingapp.views.CityOrRadiusActivity;
import com.alvira.datingapp.widgets.NetworkImage;

import java.util.List;

public final class HotspotAdapter extends RecyclerView.Adapter<HotspotAdapter.HotspotViewHolder> {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<Hotspot> hotspots;

    public HotspotAdapter(Activity activity, List<Hotspot> hotspots) {
        this.activity = activity;
        this.hotspots = hotspots;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return hotspots.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull HotspotViewHolder holder, int position) {
        holder.bind(hotspots.get(position));
    }

    @NonNull
    @Override
    public HotspotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_list_horizontal, parent, false);
        return new HotspotViewHolder(v);
    }

    public final Activity getActivity() {
        return activity;
    }

    public final class HotspotViewHolder extends RecyclerView.ViewHolder {
        private final NetworkImage image;
        private final TextView nameView;
        private Hotspot hotspot;

        public HotspotViewHolder(View v) {
            super(v);

            nameView = v.findViewById(ViewIds.name);
            image = v.findViewById(ViewIds.image);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Until bind has run the holder has no hotspot, so an early tap is ignored.
                    if(hotspot == null) return;

                    // Passes the hotspot's name and country with false as the last argument,
                    // starting from the adapter's activity.
                    CityOrRadiusActivity.Companion.start(activity, hotspot.getName(), hotspot.getCountry(), false);
                }
            });
        }

        public final void bind(Hotspot hotspot) {
            // Stored so that a later tap opens the hotspot now shown, even after the holder is
            // recycled for another row.
            this.hotspot = hotspot;

            image.setImageUrl(hotspot.getImage());
            nameView.setText(hotspot.getName());
        }
    }
}
