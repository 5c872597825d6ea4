package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.CountryInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public final class ConversationListParser extends ResponseParser<List<CountryInfo>> {

    @Override
    protected List<CountryInfo> parseData(JsonElement data) {
        Type listType = new ConversationListTypeToken().getType();
        return new Gson().fromJson(data, listType);
    }
}
