package com.alvira.datingapp.api.response;

import java.util.List;

/**
 * Callback for the result of a backend call.
 */
public interface ResponseCallback<T> {
    /**
     * Called with the result of a successful backend call.
     *
     * @param data the return value of the backend call
     */
    void onSuccess(T data);
    /**
     * Called when the backend responded with error codes.
     *
     * @param codes the error codes sent by the backend
     */
    void onErrorCodes(List<Integer> codes);
    /**
     * Called when an exception was thrown during the backend call.
     *
     * @param e the thrown exception
     */
    void onError(Exception e);
}
