package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.CountryInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ConversationListTypeToken extends TypeToken<List<? extends CountryInfo>> {
    ConversationListTypeToken() {}
}
