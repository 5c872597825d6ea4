/*
 * Sends a batch of analytics events with POST /tracking/setTrackingValues, and BooleanParser reads
 * the reply.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.AnalyticsEvent;
import com.alvira.datingapp.api.response.parser.BooleanParser;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONArray;

public final class SetTrackingValuesRequest extends ApiRequest<Boolean> {

    public SetTrackingValuesRequest(Context context, List<AnalyticsEvent> items) {
        super(context, "POST", "/tracking/setTrackingValues", new BooleanParser(), false);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(items, "items");
        // Each event's payload becomes one element of a JSON array sent as the single form field
        // actions; an empty list still sends "[]", which is not empty, so a body is attached.
        JSONArray actionsArray = new JSONArray();
        for (AnalyticsEvent event : items) {
            actionsArray.put(event.getPayload());
        }
        addStringParam("actions", actionsArray.toString());
    }
}
