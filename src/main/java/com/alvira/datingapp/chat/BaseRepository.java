/*
 * Gives repositories a shared base: it keeps a Context, sends an ApiRequest with its result routed
 * through ResultCallbackAdapter to a ResultCallback, and starts background work on a new thread.
 */
package com.alvira.datingapp.chat;

import android.content.Context;

import com.alvira.datingapp.network.request.ApiRequest;

public abstract class BaseRepository {
    private final Context context;

    public BaseRepository(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final <T> void executeRequest(ApiRequest<T> apiRequest, ResultCallback<T> resultCallback) {
        apiRequest.call(new ResultCallbackAdapter(resultCallback), true);
    }

    protected final void runInBackground(Runnable runnable) {
        // Each call starts a fresh thread that nothing tracks or joins.
        new Thread(runnable).start();
    }
}
