/*
 * Builds a GET to /stream/getTopUsers that returns a list of users. Unlike the city stream, it
 * passes false as the last ApiRequest argument and always sends a fixed callHash and
 * withGraphicsId false along with limit and offset.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.api.response.parser.UserListParser;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GetTopUsersRequest extends ApiRequest<List<User>> {

    public GetTopUsersRequest(Context context, int limit, int offset) {
        super(context, "GET", "/stream/getTopUsers", new UserListParser(), false);
        Intrinsics.checkParameterIsNotNull(context, "context");
        addStringParam("callHash", "YOUR_CALL_HASH");
        addParam("withGraphicsId", false);
        addParam("limit", limit);
        addParam("offset", offset);
    }
}
