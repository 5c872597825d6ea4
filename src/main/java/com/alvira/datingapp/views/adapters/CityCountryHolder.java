/*
 * Looks up a row's city and country text views once, then fills them from a GeoLocation on each
 * bind call.
 */
package com.alvira.datingapp.views.adapters;

import android.view.View;
import android.widget.TextView;

import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.model.GeoLocation;

final class CityCountryHolder {

    private TextView cityText;
    private TextView countryText;

    /**
     * A null item, or a view id missing from the row, makes this throw.
     */
    public final void bind(GeoLocation item) {

        cityText.setText(item.getCity());
        countryText.setText(item.getCountryName());
    }

    public CityCountryHolder(View v) {
        TextView textView = (TextView) v.findViewById(ViewIds.city);
        cityText = textView;
        textView = (TextView) v.findViewById(ViewIds.country);
        this.countryText = textView;
    }
}
