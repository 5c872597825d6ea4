/*
 * Holds one ticker entry read from JSON through Gson's field annotations, with display text,
 * image, duration, tracking key, a target string and the screen type. City and country fill
 * lazily: their getters call parseTarget when the cached value is empty, and it fills both only
 * when target holds a JSON object that has both keys. The type starts as STREAM, so a payload
 * without "type" keeps that value.
 */
package com.alvira.datingapp.model;

import android.text.TextUtils;
import android.util.Log;

import com.alvira.datingapp.views.screens.ScreenType;
import com.google.gson.annotations.SerializedName;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class Ticker {
    /**
     * Fields without a SerializedName annotation, such as city and country, are still matched by
     * Gson under their own field names.
     */
    @SerializedName("duration")
    private long duration;
    @SerializedName("imageURL")
    private String imageUrl = "";
    private String city;
    private String country;

    @SerializedName("target")
    private String target;
    @SerializedName("text")
    private String text;
    @SerializedName("trackingKey")
    private String trackingKey = "";
    @SerializedName("type")
    private ScreenType type = ScreenType.STREAM;

    // The target may carry a JSON object with city and country
    private final void parseTarget() {
        // The brace checks only screen out plain strings; text like "{x}" still reaches
        // JSONObject, throws, and is caught and logged, leaving city and country unchanged.
        if (!TextUtils.isEmpty(this.target)) {
            String str = this.target;
            if (str != null) {
                if (StringsKt.contains((CharSequence) str, (CharSequence) "{", false)) {
                    String str2 = this.target;
                    if (str2 != null) {
                        if (StringsKt.contains((CharSequence) str2, (CharSequence) "}", false)) {
                            try {
                                JSONObject jSONObject = new JSONObject(this.target);
                                // Both keys must exist: an object with only "city" sets neither
                                // field.
                                if (jSONObject.has("city") && jSONObject.has("country")) {
                                    this.city = jSONObject.getString("city");
                                    this.country = jSONObject.getString("country");
                                }
                            } catch (Exception unused) {
                                Log.e("Ticker", "Fuck you old backend :)");
                            }
                        }
                    }
                }
            }
        }
    }

    public final String getCity() {
        // An empty city triggers a parse on every call until one succeeds, so a target without
        // city data makes each call re-run the checks and return the old value.
        if (TextUtils.isEmpty(this.city)) {
            parseTarget();
        }
        return this.city;
    }

    public final String getCountry() {
        if (TextUtils.isEmpty(this.country)) {
            parseTarget();
        }
        return this.country;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getTarget() {
        return this.target;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTrackingKey() {
        return this.trackingKey;
    }

    public final ScreenType getType() {
        return this.type;
    }

    public final void setType(ScreenType screenType) {
        this.type = screenType;
    }
}
