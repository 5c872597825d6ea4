/*
 * Builds a GET location search for the given text, and the response is parsed into a list of geo
 * locations.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.GeoLocation;
import com.alvira.datingapp.api.response.parser.GeoLocationListParser;

import java.util.List;

public final class SearchLocationRequest extends ApiRequest<List<GeoLocation>> {

    public SearchLocationRequest(Context context, String search) {
        super(context, "GET", "/location/searchLocation", new GeoLocationListParser(), false);
        addStringParam("search", search);
        // Asks the server for at most five matches.
        addParam("limit", 5);
    }
}
