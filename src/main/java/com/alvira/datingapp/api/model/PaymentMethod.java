/*
 * Describes a payment method that Gson builds from JSON: a name, an image and a type. Defaults
 * apply to any key the JSON omits, so an empty object reads as name "Google Play", an empty image
 * and type "google".
 */
package com.alvira.datingapp.api.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentMethod {
    @SerializedName("image")
    private final String image;
    @SerializedName("name")
    private final String name;
    @SerializedName("type")
    private String type = "google";

    static {
        new Helper(null);
    }

    // Assigned here rather than as constants so that values set by Gson are returned by the getters
    public PaymentMethod() {
        this.name = "Google Play";
        this.image = "";
    }

    public static final class Helper {
        private Helper() {
        }

        public Helper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final String getImage() {
        return this.image;
    }

    public final String getName() {
        return this.name;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * A null-safe equality check: type "google", or a missing type key, gives true, while
     * {"type":"card"} or an explicit null type gives false.
     */
    public final boolean isGoogle() {
        return Intrinsics.areEqual((Object) this.type, (Object) "google");
    }
}
