/*
 * Builds a GET to /user/getProfile with no parameters, and UserParser reads the reply into one
 * User.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.api.response.parser.UserParser;

public final class GetProfileRequest extends ApiRequest<User> {

    public GetProfileRequest(Context context) {
        super(context, "GET", "/user/getProfile", new UserParser(), false);
    }
}
