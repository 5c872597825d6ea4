/*
 * Looks up the device's Google Play advertising ID on a new thread, so the blocking lookup never
 * runs on the caller's thread, and passes the result to an optional callback. When a callback is
 * given, it gets exactly one of its two calls, and that call arrives on the worker thread.
 */
package com.alvira.datingapp.date;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Fetches the Advertising ID on a background thread and reports it to a callback.
 */
public class AdvertisingIdUtil {
    public static void fetchAdvertisingId(final Context context, final AdvertisingIdCallback callback) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                // Any of the three checked failures leaves adInfo null, so it is reported as
                // unavailable rather than thrown.
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                }

                if (callback != null) {
                    // A missing result and an empty ID are treated the same way.
                    if (adInfo == null || TextUtils.isEmpty(adInfo.getId())) {
                        callback.onAdIdUnavailable();
                    } else {
                        callback.onAdIdReceived(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                    }
                }
            }
        })).start();
    }

    public interface AdvertisingIdCallback {
        void onAdIdUnavailable();

        /**
         * The boolean passed in is the library's limit-ad-tracking flag, unchanged.
         */
        void onAdIdReceived(String advertisingId, boolean ignoreLimitTracking);
    }
}
