/*
 * Forwards the three ResponseCallback outcomes to one ResultCallback: errors go to fail, success
 * values to deliver, and error-code lists to failWithCodes. When the wrapped callback is null,
 * every event is dropped.
 */
package com.alvira.datingapp.chat;

import com.alvira.datingapp.api.response.ResponseCallback;

import java.util.List;

public final class ResultCallbackAdapter implements ResponseCallback {
    /**
     * Raw-typed, so values pass through unchecked; executeRequest's caller fixes the real type.
     */
    final ResultCallback callback;

    ResultCallbackAdapter(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // com.alvira.datingapp.api.response.ResponseCallback
    public void onError(Exception exc) {
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.fail(exc);
        }
    }

    @Override // com.alvira.datingapp.api.response.ResponseCallback
    public void onSuccess(Object obj) {
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.deliver(obj);
        }
    }

    @Override // com.alvira.datingapp.api.response.ResponseCallback
    public void onErrorCodes(List list) {
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.failWithCodes(list);
        }
    }
}
