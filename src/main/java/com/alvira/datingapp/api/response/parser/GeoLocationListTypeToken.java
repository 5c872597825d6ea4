/*
 * Holds the generic list-of-geolocations type at runtime for Gson; only this package can create
 * it.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.GeoLocation;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class GeoLocationListTypeToken extends TypeToken<List<? extends GeoLocation>> {
    GeoLocationListTypeToken() {}
}
