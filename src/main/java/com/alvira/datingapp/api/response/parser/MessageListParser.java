/*
 * Parses a response's data element into a list of Message objects with Gson, using the Type from
 * MessageListTypeToken so the elements come out as Message objects.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.Message;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public final class MessageListParser extends ResponseParser<List<Message>> {

    @Override
    protected List<Message> parseData(JsonElement data) {
        Type listType = new MessageListTypeToken().getType();
        return new Gson().fromJson(data, listType);
    }
}
