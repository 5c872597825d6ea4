/*
 * Keeps the device's client registration record in AppState in step with the server: it registers
 * the client, uploads the advertising id, and records which values have been sent. Setters for the
 * push token, the GPS advertising id and the tracker first save the new value with its sent flag
 * cleared, then start a registration or an upload. A static registering flag lets only one
 * registration request run at a time, and a single waiting slot passes that request's result to a
 * caller who arrived while it was running. Requests with the ADID are made only once a client hash
 * exists.
 */
package com.alvira.datingapp.chat;

import android.content.Context;
import android.text.TextUtils;

import com.alvira.datingapp.network.request.ApiRequest;
import com.alvira.datingapp.network.request.RegisterDeviceRequest;
import com.alvira.datingapp.network.request.TrackInstallRequest;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.model.AttributionInfo;
import com.alvira.datingapp.state.AppState;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class TrackingRepository extends BaseRepository {
    /**
     * True while a registration request is running. It is cleared in each result handler before
     * any retry.
     */
    private static boolean registering;
    // a caller that came while another registration was running gets its result
    private static volatile ResultCallback<AttributionInfo> waitingCallback;

    static {
        new Companion(null);
    }

    public TrackingRepository(Context context) {
        super(context);
    }

    /**
     * Sends the ADID only after registration has produced a client hash and the client reports the
     * ADID as not yet uploaded. AdidSentCallback stores the outcome.
     */
    private final void uploadAdid() {
        final AppState appState = AppState.Companion.getInstance(getContext());
        if (!TextUtils.isEmpty(appState.getClient().getClientHash()) && appState.getClient().needsAdidUpload()) {
            new TrackInstallRequest(getContext(), appState.getClient()).call(new AdidSentCallback(appState), true);
        }
    }

    /**
     * Registers the client when no request is running and the client needs an upload, giving up
     * after 10 attempts in one chain. After each success, attempt + 1 is tried again, so values
     * changed while a request was running are sent in a follow-up, up to attempts 0 through 9.
     */
    private final void registerClient(final ResultCallback<AttributionInfo> callback, final int attempt) {
        final AppState appState = AppState.Companion.getInstance(getContext());
        if (!registering && appState.getClient().needsUpload() && attempt < 10) {
            registering = true;
            // The token and GPS id are checked before sending, so only values that went out with
            // this request are marked sent on success. Values set while it runs stay unsent for
            // the retry.
            final boolean hadToken = !TextUtils.isEmpty(appState.getClient().getToken());
            final boolean hadGpsAdid = !TextUtils.isEmpty(appState.getClient().getGpsAdid());
            new RegisterDeviceRequest(getContext(), appState.getClient()).call(new ResponseCallback<AttributionInfo>() {
                @Override // com.alvira.datingapp.api.response.ResponseCallback
                public void onError(Exception exc) {
                    if (callback != null) {
                        callback.fail(exc);
                    }
                    ResultCallback<AttributionInfo> waiting = takeWaitingCallback();
                    if (waiting != null) {
                        waiting.fail(exc);
                    }
                    TrackingRepository.registering = false;
                }

                @Override // com.alvira.datingapp.api.response.ResponseCallback
                public void onErrorCodes(List<Integer> list) {
                    if (callback != null) {
                        callback.failWithCodes(list);
                    }
                    ResultCallback<AttributionInfo> waiting = takeWaitingCallback();
                    if (waiting != null) {
                        waiting.failWithCodes(list);
                    }
                    TrackingRepository.registering = false;
                }

                @Override
                public void onSuccess(AttributionInfo attributionInfo) {
                    // The server's client hash is stored first. It turns on uploadAdid and later
                    // fetchTrackingConfig calls.
                    appState.getClient().setClientHash(attributionInfo.getClientHash());
                    if (hadToken) {
                        appState.getClient().setTokenSend(true);
                    }
                    if (hadGpsAdid) {
                        appState.getClient().setGpsAdidSent(true);
                    }
                    appState.save();
                    if (callback != null) {
                        callback.deliver(attributionInfo);
                    }
                    ResultCallback<AttributionInfo> waiting = takeWaitingCallback();
                    if (waiting != null) {
                        waiting.deliver(attributionInfo);
                    }
                    // The flag must be cleared before the retry call, or the registering check
                    // would stop the retry.
                    TrackingRepository.registering = false;
                    TrackingRepository.this.registerClient(callback, attempt + 1);
                    TrackingRepository.this.uploadAdid();
                }
            }, true);
        } else if (registering && callback != null && attempt == 0) {
            waitingCallback = callback;
        }
    }

    /**
     * Taking and clearing the slot under the class lock means one result reaches a parked callback
     * at most once.
     */
    private static synchronized ResultCallback<AttributionInfo> takeWaitingCallback() {
        ResultCallback<AttributionInfo> waiting = waitingCallback;
        waitingCallback = null;
        return waiting;
    }

    /**
     * Returns the client record to the callback. When a hash is already known the record is
     * delivered at once, and a registration and an ADID upload are still tried in the background.
     * Otherwise the callback waits for registration.
     */
    public final void fetchTrackingConfig(final ResultCallback<AttributionInfo> callback) {
        runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppState appState = AppState.Companion.getInstance(TrackingRepository.this.getContext());
                // A hash kept on AppState itself is moved into the client record and cleared
                // there, so only one copy is kept.
                if (TextUtils.isEmpty(appState.getClient().getClientHash()) && !TextUtils.isEmpty(appState.getClientHash())) {
                    AttributionInfo client = appState.getClient();
                    String clientHash = appState.getClientHash();
                    if (clientHash != null) {
                        client.setClientHash(clientHash);
                        appState.setClientHash(null);
                        appState.save();
                    } else {
                        throw new NullPointerException();
                    }
                }
                if (!TextUtils.isEmpty(appState.getClient().getClientHash())) {
                    TrackingRepository.this.registerClient(null, 0);
                    TrackingRepository.this.uploadAdid();
                    callback.deliver(appState.getClient());
                    return;
                }
                TrackingRepository.this.registerClient(callback, 0);
            }
        });
    }

    /**
     * Stores a new, non-empty GPS advertising id that differs from the saved one, marks it unsent,
     * and registers again so it is sent. A repeat or empty id does nothing.
     */
    public final void setAdId(final String adid) {
        runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppState appState = AppState.Companion.getInstance(TrackingRepository.this.getContext());
                if (!TextUtils.isEmpty(adid) && !adid.equals(appState.getClient().getGpsAdid())) {
                    appState.getClient().setGpsAdid(adid);
                    appState.getClient().setGpsAdidSent(false);
                    appState.save();
                    TrackingRepository.this.registerClient(null, 0);
                }
            }
        });
    }

    /**
     * Stores a changed, non-empty ADID with its tracker name, marks the ADID unsent, and uploads
     * it if a client hash exists. The tracker name alone does not cause an update.
     */
    public final void setTracker(final String adid, final String trackerName) {
        runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppState appState = AppState.Companion.getInstance(TrackingRepository.this.getContext());
                if (!TextUtils.isEmpty(adid) && !adid.equals(appState.getClient().getAdid())) {
                    appState.getClient().setAdid(adid);
                    appState.getClient().setTrackerName(trackerName);
                    appState.getClient().setAdidSent(false);
                    appState.save();
                    TrackingRepository.this.uploadAdid();
                }
            }
        });
    }

    /**
     * Runs on the calling thread. The empty hash makes the next fetchTrackingConfig register again
     * and blocks ADID uploads until then.
     */
    public final void clearToken() {
        AppState appState = AppState.Companion.getInstance(getContext());
        appState.getClient().setClientHash("");
        appState.save();
    }

    /**
     * Any token, including an empty or repeated one, is saved as unsent and starts a registration.
     */
    public final void setPushToken(final String token) {
        runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppState appState = AppState.Companion.getInstance(TrackingRepository.this.getContext());
                appState.getClient().setToken(token);
                appState.getClient().setTokenSend(false);
                appState.save();
                TrackingRepository.this.registerClient(null, 0);
            }
        });
    }

    /**
     * An empty holder, built once when the class loads. It has no members to call.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
