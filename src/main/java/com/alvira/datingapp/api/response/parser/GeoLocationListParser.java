/*
 * Maps a response's content element to a list of geolocations with Gson.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.GeoLocation;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public final class GeoLocationListParser extends ResponseParser<List<GeoLocation>> {

    @Override
    protected List<GeoLocation> parseData(JsonElement data) {
        // Without this token's type, a raw List would make Gson produce untyped maps instead of
        // GeoLocation objects.
        Type listType = new GeoLocationListTypeToken().getType();
        return new Gson().fromJson(data, listType);
    }
}
