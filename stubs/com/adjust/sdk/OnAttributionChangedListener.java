// Stand-in for the Adjust SDK's com.adjust.sdk.OnAttributionChangedListener (no registry serves the SDK).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
