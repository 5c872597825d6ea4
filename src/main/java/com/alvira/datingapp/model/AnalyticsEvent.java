/*
 * Builds and holds one analytics event as a JSON string. Calling track writes the current
 * wall-clock time under "ts" and the event id under "eventId", then adds every parameter whose key
 * and value are both non-empty, and stores the serialized result in payload. The timestamp field
 * is separate: track never sets it, so it changes only through its setter.
 */
package com.alvira.datingapp.model;

import android.text.TextUtils;

import com.alvira.datingapp.analytics.EventParameter;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsEvent {
    /**
     * Stays empty until track or setPayload runs.
     */
    private String payload = "";
    private long timestamp;

    public final String getPayload() {
        return this.payload;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setPayload(String str) {
        this.payload = str;
    }

    public final void setTimestamp(long j) {
        this.timestamp = j;
    }

    public final void track(String str, EventParameter[] eventParameterArr) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("ts", System.currentTimeMillis());
            jSONObject.put("eventId", str);
            // JSONObject.put replaces existing keys, so a parameter named "ts" or "eventId", or a
            // repeated key, overwrites the earlier value. The last one wins.
            for (EventParameter eventParameter : eventParameterArr) {
                if (!TextUtils.isEmpty(eventParameter.getKey()) && !TextUtils.isEmpty(eventParameter.getValue())) {
                    jSONObject.put(eventParameter.getKey(), eventParameter.getValue());
                }
            }
            String jSONObject2 = jSONObject.toString();
            this.payload = jSONObject2;
        } catch (JSONException e) {
            // rethrow always throws, so the outer throw never runs. It only ends the catch branch.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the checked exception leaves the
        // method undeclared.
        throw (T) thrown;
    }
}
