/*
 * Builds a GET to /stream/newUsers with no parameters, and UserListParser turns the reply into a
 * list of users.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.api.response.parser.UserListParser;

import java.util.List;

public final class GetNewUsersRequest extends ApiRequest<List<User>> {

    public GetNewUsersRequest(Context context) {
        super(context, "GET", "/stream/newUsers", new UserListParser(), false);
    }
}
