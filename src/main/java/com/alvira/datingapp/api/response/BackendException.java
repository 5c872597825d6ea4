package com.alvira.datingapp.api.response;

import java.util.List;

/**
 * This gets thrown, when there was an error returned from the backend.
 */
public final class BackendException extends Exception {

    private final List<Integer> errorCodes;

    public BackendException(List<Integer> errorCodes) {
        super("Backend sent an error! " + errorCodes.toString());
        this.errorCodes = errorCodes;
    }

    public final List<Integer> getErrorCodes() {
        return errorCodes;
    }
}
