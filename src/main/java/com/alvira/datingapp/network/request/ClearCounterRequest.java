/*
 * Builds a POST to /user/clearCounter with a Boolean result. The section's backend key is always
 * sent as type; id is added only when non-null, so a null id sends type alone.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.api.response.parser.BooleanParser;
import com.alvira.datingapp.section.Section;

import kotlin.jvm.internal.Intrinsics;

public final class ClearCounterRequest extends ApiRequest<Boolean> {

    public ClearCounterRequest(Context context, Section type, String id) {
        super(context, "POST", "/user/clearCounter", new BooleanParser(), true);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(type, "type");
        addStringParam("type", type.getBackendKey());
        if (id != null) {
            addStringParam("id", id);
        }
    }
}
