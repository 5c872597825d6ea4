package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.api.response.parser.UserListParser;

import f.k.b.Intrinsics;

import java.util.List;

public final class GetCityStreamRequest extends ApiRequest<List<? extends User>> {

    public GetCityStreamRequest(Context context, String city, String country, boolean onlineOnly, int limit, int offset) {
        super(context, "GET", "/stream/getCityStream", new UserListParser(), true);
        Intrinsics.b(context, "context");
        Intrinsics.b(city, "city");
        Intrinsics.b(country, "country");
        addStringParam("city", city);
        addStringParam("country", country);
        addParam("online", onlineOnly);
        addParam("limit", limit);
        addParam("offset", offset);
    }
}
