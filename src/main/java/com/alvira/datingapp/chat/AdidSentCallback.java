/*
 * Receives the outcome of the ADID upload request: on success it writes the returned Boolean onto
 * AppState's client record as the ADID-sent flag and then saves AppState, while error and
 * error-code results do nothing, leaving the stored flag as it was.
 */
package com.alvira.datingapp.chat;

import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.state.AppState;

import java.util.List;

public final class AdidSentCallback implements ResponseCallback<Boolean> {
    final AppState state;

    AdidSentCallback(AppState appState) {
        this.state = appState;
    }

    @Override // com.alvira.datingapp.api.response.ResponseCallback
    public void onError(Exception exc) {
    }

    @Override // com.alvira.datingapp.api.response.ResponseCallback
    public void onSuccess(Boolean bool) {
        markAdidSent(bool.booleanValue());
    }

    @Override // com.alvira.datingapp.api.response.ResponseCallback
    public void onErrorCodes(List list) {
    }

    public void markAdidSent(boolean success) {
        this.state.getClient().setAdidSent(success);
        this.state.save();
    }
}
