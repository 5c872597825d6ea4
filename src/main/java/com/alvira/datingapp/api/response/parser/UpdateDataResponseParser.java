package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.api.response.model.UpdateDataResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class UpdateDataResponseParser extends ResponseParser<UpdateDataResponse> {

    @Override
    protected UpdateDataResponse parseData(JsonElement data) {
        return new Gson().fromJson(data, UpdateDataResponse.class);
    }

}
