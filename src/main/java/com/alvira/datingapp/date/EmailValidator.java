/*
 * Checks through one shared Helper instance whether a string has the form of an email address,
 * using Android's built-in pattern.
 */
package com.alvira.datingapp.date;

import android.util.Patterns;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EmailValidator {
    public static final Helper instance = new Helper(null);

    public static final class Helper {
        private Helper() {
        }

        public /* synthetic */ Helper(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final boolean isValidEmail(String email) {
            Intrinsics.checkParameterIsNotNull(email, "email");
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }
}
