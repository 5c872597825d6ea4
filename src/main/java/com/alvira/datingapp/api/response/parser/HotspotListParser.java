/*
 * Maps a response's content element to a list of hotspots with Gson.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.Hotspot;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public final class HotspotListParser extends ResponseParser<List<Hotspot>> {

    @Override
    protected List<Hotspot> parseData(JsonElement data) {
        // A null or JSON-null content makes Gson return null here, not an empty list.
        Type listType = new HotspotListTypeToken().getType();
        return new Gson().fromJson(data, listType);
    }
}
