/*
 * Builds a GET for one page of users who match the saved search preferences. Each filter is copied
 * out of SearchPreferences into its own parameter, and the reply is parsed into a User list.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.SearchPreferences;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.api.response.parser.UserListParser;

import java.util.List;

public final class GetFilteredStreamRequest extends ApiRequest<List<User>> {

    public GetFilteredStreamRequest(Context context, SearchPreferences searchPreferences, int limit, int offset) {
        super(context, "GET", "/stream/getFilteredStream", new UserListParser(), false);
        // The gender filter is sent as the id of the gender value, not as the value itself.
        addParam("gender", searchPreferences.getGender().getId());
        addParam("fromAge", searchPreferences.getMinAge());
        addParam("toAge", searchPreferences.getMaxAge());
        addStringParam("city", searchPreferences.getCity());
        addStringParam("country", searchPreferences.getCountry());
        addParam("longitude", searchPreferences.getLongitude());
        addParam("latitude", searchPreferences.getLatitude());
        addParam("isMyPosition", searchPreferences.isMyPosition());
        // Limit and offset come from the caller rather than from the preferences, so one
        // preferences object can be reused for every page.
        addParam("limit", limit);
        addParam("offset", offset);
    }
}
