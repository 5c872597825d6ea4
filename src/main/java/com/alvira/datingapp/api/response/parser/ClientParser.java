/*
 * Binds the data element to an AttributionInfo with a fresh Gson instance; JSON null gives null,
 * and absent fields keep defaults.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.AttributionInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class ClientParser extends ResponseParser<AttributionInfo> {

    @Override
    protected AttributionInfo parseData(JsonElement data) {
        return new Gson().fromJson(data, AttributionInfo.class);

    }

}
