// Stand-in for the Adjust SDK's com.adjust.sdk.Adjust (no registry serves the SDK): keeps tracked
// events in memory, and only while tracking is enabled (the user's opt-in); sends nothing anywhere.
// The attribution it reports is this install's own: one adid kept for the install, tracker "Organic".
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static boolean enabled = true;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    public static synchronized void setEnabled(boolean enabled) {
        Adjust.enabled = enabled;
    }

    /** Starts tracking; while tracking is enabled, hands this install's attribution to the config's listener on the main thread. */
    public static void onCreate(final AdjustConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isEnabled() || config.onAttributionChangedListener == null) {
                    return;
                }
                SharedPreferences prefs = config.context.getSharedPreferences("adjust", Context.MODE_PRIVATE);
                AdjustAttribution attribution = new AdjustAttribution();
                attribution.adid = prefs.getString("adid", null);
                if (attribution.adid == null) {
                    attribution.adid = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("adid", attribution.adid).apply();
                }
                attribution.trackerName = "Organic";
                config.onAttributionChangedListener.onAttributionChanged(attribution);
            }
        });
    }

    private static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (enabled && event != null) {
            trackedEvents.add(event);
        }
    }
}
