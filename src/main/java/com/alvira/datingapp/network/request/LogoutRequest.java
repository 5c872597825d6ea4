/*
 * Builds a POST to /auth/logout with no parameters, and BooleanParser reads the reply as a Boolean
 * result.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.api.response.parser.BooleanParser;

public final class LogoutRequest extends ApiRequest<Boolean> {

    public LogoutRequest(Context context) {
        super(context, "POST", "/auth/logout", new BooleanParser(), false);
    }
}
