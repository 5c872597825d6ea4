/*
 * Builds a GET to /stream/getUpdateData whose result is an ActivitySummary. Its only parameter is
 * the caller's timestamp, sent as a long.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.api.model.ActivitySummary;
import com.alvira.datingapp.api.response.parser.UpdateDataResponseParser;

import kotlin.jvm.internal.Intrinsics;

public final class GetUpdateDataRequest extends ApiRequest<ActivitySummary> {

    public GetUpdateDataRequest(Context context, long timestamp) {
        super(context, "GET", "/stream/getUpdateData", new UpdateDataResponseParser(), true);
        Intrinsics.checkParameterIsNotNull(context, "context");
        addParam("timestamp", timestamp);
    }
}
