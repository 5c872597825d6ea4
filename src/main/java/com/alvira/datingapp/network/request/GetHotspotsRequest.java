package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.CountryInfo;
import com.alvira.datingapp.api.response.parser.ConversationListParser;

import java.util.List;

public final class GetHotspotsRequest extends ApiRequest<List<CountryInfo>> {

    public GetHotspotsRequest(Context context) {
        super(context, "GET", "/stream/hotspots", new ConversationListParser(), false);
    }
}
