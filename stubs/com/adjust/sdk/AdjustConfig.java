// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustConfig (no registry serves the SDK): the app's
// token and environment (taken, unused here: nothing is sent), and the listener that receives this install's attribution.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    OnAttributionChangedListener onAttributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context.getApplicationContext();
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }
}
