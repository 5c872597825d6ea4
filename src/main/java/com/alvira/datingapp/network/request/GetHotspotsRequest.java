/*
 * Builds a GET request to the hotspots stream that sends no parameters; the hotspot list parser
 * turns the response into a list of hotspots.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.Hotspot;
import com.alvira.datingapp.api.response.parser.HotspotListParser;

import java.util.List;

public final class GetHotspotsRequest extends ApiRequest<List<Hotspot>> {

    public GetHotspotsRequest(Context context) {
        super(context, "GET", "/stream/hotspots", new HotspotListParser(), false);
    }
}
