/*
 * Turns coordinates or a city name into a platform Address using the device Geocoder. Each lookup
 * asks for up to five candidates and keeps the first one that passes a filter. Reverse lookups
 * prefer a non-empty locality, and forward lookups prefer a matching country code. If no candidate
 * passes, the first result is used. When there are no results or an I/O error occurs, the result
 * is null, so callers must handle null.
 */
package com.alvira.datingapp.date;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GeocoderUtil {
    public static final Helper instance = new Helper(null);

    public static final class Helper {
        private Helper() {
        }

        public /* synthetic */ Helper(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final Address getAddressFromLocation(Context context, LatLng latLng) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(latLng, "latLng");
            Address address = null;
            try {
                // This is a synchronous call. An IOException from the geocoding service is caught
                // below.
                List geocodeResults = (new Geocoder(context)).getFromLocation(latLng.latitude, latLng.longitude, 5);
                if (geocodeResults != null && geocodeResults.size() > 0) {
                    int i = 0;
                    for (int size = geocodeResults.size(); i < size; ++i) {
                        if (((Address) geocodeResults.get(i)) != null) {
                            // For candidates [no locality, "Paris"], the second is picked. If none
                            // has a locality, address stays null until the fallback.
                            if (!TextUtils.isEmpty(((Address) geocodeResults.get(i)).getLocality())) {
                                address = (Address) geocodeResults.get(i);
                                break;
                            }
                        }
                    }

                    // Fall back to the first result when none has a locality
                    if (address == null) {
                        address = (Address) geocodeResults.get(0);
                    }
                }
            } catch (IOException e) {
                // The failure is logged and null is returned, not rethrown.
                Log.e(GeocoderUtil.class.getSimpleName(), "Cannot get address from location: " + e.toString());
            }

            return address;
        }

        public final Address getAddressFromCityCountry(Context context, String city, String country) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(city, "city");
            Intrinsics.checkParameterIsNotNull(country, "country");
            Address address = null;

            try {
                // Only the city is sent to the geocoder. The country is applied afterwards as a
                // filter on the candidates.
                List results = (new Geocoder(context)).getFromLocationName(city, 5);
                if (results != null && results.size() > 0) {
                    int i = 0;

                    for (int size = results.size(); i < size; ++i) {
                        if (((Address) results.get(i)) != null) {
                            // The comparison is null-safe and case-sensitive. For country "FR" and
                            // codes [null, "US", "FR"], the third candidate is selected, while
                            // "fr" would match none and fall back to the first.
                            if (Intrinsics.areEqual(((Address) results.get(i)).getCountryCode(), country)) {
                                address = (Address) results.get(i);
                                break;
                            }
                        }
                    }

                    // Fall back to the first result when none matches the country
                    if (address == null) {
                        address = (Address) results.get(0);
                    }
                }
            } catch (IOException e) {
                // The stack trace is printed and null is returned.
                e.printStackTrace();
            }

            return address;
        }
    }
}
