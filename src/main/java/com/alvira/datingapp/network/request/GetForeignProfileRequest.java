/*
 * Builds a GET for another user's profile, identified by the foreignUserId parameter, with the
 * reply parsed into a single User by UserParser.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.api.response.parser.UserParser;

public final class GetForeignProfileRequest extends ApiRequest<User> {

    public GetForeignProfileRequest(Context context, String userId) {
        super(context, "GET", "/user/getForeignProfile", new UserParser(), false);
        addStringParam("foreignUserId", userId);
    }
}
