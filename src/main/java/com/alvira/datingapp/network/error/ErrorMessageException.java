package com.alvira.datingapp.network.error;

import f.k.b.Intrinsics;

public final class ErrorMessageException extends Exception {

    public ErrorMessageException(String text) {
        super(text);
        Intrinsics.b(text, "text");
    }
}
