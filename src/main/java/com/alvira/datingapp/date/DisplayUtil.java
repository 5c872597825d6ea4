/*
 * Reports the screen density in dots per inch for a context, through one shared Helper instance.
 */
package com.alvira.datingapp.date;

import android.content.Context;
import android.content.res.Resources;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DisplayUtil {
    public static final Helper instance = new Helper(null);

    public static final class Helper {
        private Helper() {
        }

        public /* synthetic */ Helper(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final int getDensityDpi(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Resources res = context.getResources();
            // Fails here if resources are null, before they are dereferenced below.
            Intrinsics.checkExpressionValueIsNotNull(res, "context.resources");
            // densityDpi is the density bucket value, for example 480 on an xxhdpi screen.
            return res.getDisplayMetrics().densityDpi;
        }
    }
}
