/*
 * Builds a GET for the users linked to the current user by one interaction type, with the reply
 * parsed into a User list.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.api.response.parser.UserListParser;

import java.util.List;

public final class GetRelationsRequest extends ApiRequest<List<User>> {

    public GetRelationsRequest(Context context, InteractionType relation, long maxTimestamp, int limit) {
        super(context, "GET", "/stream/getRelations", new UserListParser(), false);
        // The enum is sent as its backend type string, so the server sees that string and not the
        // enum constant's name.
        addStringParam("type", relation.getBackendType());
        // Paging here uses a timestamp bound together with a limit, instead of an offset.
        addParam("maxTimestamp", maxTimestamp);
        addParam("limit", limit);
    }
}
