/*
 * Builds a GET to /stream/getCityStream that returns a list of users for one city and country,
 * with an online-only switch and paging by limit and offset.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.api.response.parser.UserListParser;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GetCityStreamRequest extends ApiRequest<List<User>> {

    public GetCityStreamRequest(Context context, String city, String country, boolean onlineOnly, int limit, int offset) {
        super(context, "GET", "/stream/getCityStream", new UserListParser(), true);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(city, "city");
        Intrinsics.checkParameterIsNotNull(country, "country");
        addStringParam("city", city);
        addStringParam("country", country);
        // The boolean and both numbers are sent as given, with no range check here.
        addParam("online", onlineOnly);
        addParam("limit", limit);
        addParam("offset", offset);
    }
}
