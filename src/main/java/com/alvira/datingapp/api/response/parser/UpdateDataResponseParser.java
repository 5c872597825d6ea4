/*
 * Binds the data element to an ActivitySummary with a fresh Gson instance; JSON null gives null,
 * and absent fields keep defaults.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.api.model.ActivitySummary;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class UpdateDataResponseParser extends ResponseParser<ActivitySummary> {

    @Override
    protected ActivitySummary parseData(JsonElement data) {
        return new Gson().fromJson(data, ActivitySummary.class);
    }

}
