/*
 * Builds a GET for one page of the radius stream. It carries an online flag plus limit and offset
 * paging values, and the reply is parsed into a User list.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.api.response.parser.UserListParser;

import java.util.List;

public final class GetRadiusStreamRequest extends ApiRequest<List<User>> {

    public GetRadiusStreamRequest(Context context, boolean online, int limit, int offset) {
        super(context, "GET", "/stream/getRadiusStream", new UserListParser(), false);
        addParam("online", online);
        addParam("limit", limit);
        addParam("offset", offset);
    }
}
