// Stand-in for the Adjust SDK's com.adjust.sdk.Adjust (no registry serves the SDK): keeps tracked
// events in memory, and only while tracking is enabled (the user's opt-in); sends nothing anywhere.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static boolean enabled = true;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    public static synchronized void setEnabled(boolean enabled) {
        Adjust.enabled = enabled;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (enabled && event != null) {
            trackedEvents.add(event);
        }
    }
}
