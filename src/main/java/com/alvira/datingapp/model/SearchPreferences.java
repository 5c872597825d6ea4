/*
 * Holds search filters for Gson: a gender, an age range, and a location given as country, city and
 * coordinates. A fresh object starts at a fixed default location with ages 18 to 40 and gender
 * FEMALE. updateFromAddress overwrites the whole location from an Address in one call. The setters
 * change single values as given, with no range checks. myPosition is stored from the flag the
 * caller passes.
 */
package com.alvira.datingapp.model;

import android.location.Address;
import android.text.TextUtils;

import com.alvira.datingapp.model.enums.Gender;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SearchPreferences {
    @SerializedName("city")
    private String city = "Berlin";
    @SerializedName("country")
    private String country = "DE";
    @NotNull
    @SerializedName("gender")
    private Gender gender = Gender.FEMALE;
    @SerializedName("isMyPosition")
    private boolean myPosition;
    @SerializedName("latitude")
    private double latitude = 52.521918d;
    @SerializedName("longitude")
    private double longitude = 13.413215d;
    @SerializedName("maxAge")
    private int maxAge = 40;
    @SerializedName("minAge")
    private int minAge = 18;

    @NotNull
    public final String getCity() {
        return this.city;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public static void updateFromAddress$default(SearchPreferences searchPreferences, Address address, boolean myPosition, int mask, Object marker) {
        // Bit 2 of mask means myPosition was omitted, so it defaults to false; the address has no
        // default and is always passed on.
        if ((mask & 2) != 0) {
            myPosition = false;
        }
        searchPreferences.updateFromAddress(address, myPosition);
    }

    public final void updateFromAddress(@NotNull Address adr, boolean myPosition) {
        Intrinsics.checkParameterIsNotNull(adr, "adr");
        // The same fallback feeds both fields: country gets it when the address has no country
        // code, and city when it has no locality, so no old value survives either case.
        String value = "";
        this.country = TextUtils.isEmpty(adr.getCountryCode()) ? value : adr.getCountryCode();
        if (!TextUtils.isEmpty(adr.getLocality())) {
            value = adr.getLocality();
        }
        this.city = value;
        // Coordinates are copied without a check, so they replace the old ones even when country
        // and city fell back to empty.
        this.latitude = adr.getLatitude();
        this.longitude = adr.getLongitude();
        this.myPosition = myPosition;
    }

    public final void setGender(@NotNull Gender gender) {
        Intrinsics.checkParameterIsNotNull(gender, "<set-?>");
        this.gender = gender;
    }

    public final void setCity(@NotNull String city) {
        Intrinsics.checkParameterIsNotNull(city, "<set-?>");
        this.city = city;
    }

    @NotNull
    public final String getCountry() {
        return this.country;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public final void setCountry(@NotNull String country) {
        Intrinsics.checkParameterIsNotNull(country, "<set-?>");
        this.country = country;
    }

    @NotNull
    public final Gender getGender() {
        return this.gender;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final int getMaxAge() {
        return this.maxAge;
    }

    public final int getMinAge() {
        return this.minAge;
    }

    public final boolean isMyPosition() {
        return this.myPosition;
    }
}
