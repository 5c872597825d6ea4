package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.api.response.model.SendMessageBackendResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class SendMessageResponseParser extends ResponseParser<SendMessageBackendResponse> {

    @Override
    protected SendMessageBackendResponse parseData(JsonElement data) {
        return new Gson().fromJson(data, SendMessageBackendResponse.class);
    }

}
