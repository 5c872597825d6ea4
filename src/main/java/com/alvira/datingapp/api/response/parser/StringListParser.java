/*
 * Reads a JSON array of strings into a List<String>, taking the element type from
 * StringListTypeToken so Gson builds strings; JSON null yields null.
 */
package com.alvira.datingapp.api.response.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public final class StringListParser extends ResponseParser<List<String>> {

    @Override
    protected List<String> parseData(JsonElement data) {
        Type listType = new StringListTypeToken().getType();
        return new Gson().fromJson(data, listType);
    }
}
