/*
 * Checked exception whose message is the given text, which must not be null.
 */
package com.alvira.datingapp.network.error;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorMessageException extends Exception {

    public ErrorMessageException(String text) {
        super(text);
        Intrinsics.checkParameterIsNotNull(text, "text");
    }
}
