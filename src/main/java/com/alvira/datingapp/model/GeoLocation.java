/*
 * Read-only location record filled by Gson from JSON fields of the same names. It has no setters,
 * and any field missing from the JSON keeps its default: null strings and 0.0 coordinates.
 */
package com.alvira.datingapp.model;

import com.google.gson.annotations.SerializedName;

public final class GeoLocation {
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;

    @SerializedName("countryName")
    private String countryName;

    /**
     * A 0.0 pair can mean either a missing value or a real point on the equator or meridian.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public final String getCity() {
        return this.city;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getCountryName() {
        return this.countryName;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }
}
