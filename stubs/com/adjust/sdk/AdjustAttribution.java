// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustAttribution (no registry serves the SDK): the
// install's Adjust device id and the tracker it came through.
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
    public String trackerName;
}
