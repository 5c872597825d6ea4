/*
 * An ArrayAdapter of GeoLocation rows that reuses recycled row views: each inflated view gets one
 * CityCountryHolder, kept in its tag, and each getView call only rebinds that holder to the item
 * at the position.
 */
package com.alvira.datingapp.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.appogee.mdates.R;
import com.alvira.datingapp.model.GeoLocation;

// The list of found cities in FilterActivity; each row is bound by CityCountryHolder.
public final class CityCountryAdapter extends ArrayAdapter<GeoLocation> {

    public CityCountryAdapter(Context context) {
        super(context, R.layout.item_list_city);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // attachToRoot is false because the list attaches the returned row itself.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_city, parent, false);
            view.setTag(new CityCountryHolder(view));
        }
        ((CityCountryHolder) view.getTag()).bind(getItem(position));
        return view;
    }
}
