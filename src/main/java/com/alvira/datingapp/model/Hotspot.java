/*
 * Holds a hotspot's country, image and name, read by Gson from JSON keys of the same names. Each
 * field starts as an empty string, so a missing key leaves it empty rather than null.
 */
package com.alvira.datingapp.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class Hotspot {
    @NotNull
    @SerializedName("country")
    private String country = "";
    @NotNull
    @SerializedName("image")
    private String image = "";
    @NotNull
    @SerializedName("name")
    private String name = "";

    @NotNull
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getCountry() {
        return this.country;
    }

    @NotNull
    public final String getImage() {
        return this.image;
    }
}
