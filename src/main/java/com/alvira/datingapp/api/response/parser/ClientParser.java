package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.data.model.Client;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class ClientParser extends ResponseParser<Client> {

    @Override
    protected Client parseData(JsonElement data) {
        return new Gson().fromJson(data, Client.class);

    }

}
