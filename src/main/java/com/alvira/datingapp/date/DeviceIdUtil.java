/*
 * Provides device identifiers through one shared Helper instance: the Android ID read from secure
 * settings, or a temporary ID built from the current time.
 */
package com.alvira.datingapp.date;

import android.content.Context;
import android.provider.Settings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceIdUtil {
    public static final Helper instance = new Helper(null);

    public static final class Helper {
        private Helper() {
        }

        public /* synthetic */ Helper(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getAndroidId(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // Throws instead of returning null, so callers never receive a null ID.
            Intrinsics.checkExpressionValueIsNotNull(androidId, "Settings.Secure.getStrin…ttings.Secure.ANDROID_ID)");
            return androidId;
        }

        public final String generateTempId() {
            // At 1000 ms this yields "ID-1000", and two calls in the same millisecond give the
            // same ID.
            return "ID-" + System.currentTimeMillis();
        }
    }
}
