/*
 * Maps a response's content element to a list of chats with Gson.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.Chat;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public final class ChatListParser extends ResponseParser<List<Chat>> {

    @Override
    protected List<Chat> parseData(JsonElement data) {
        // The token keeps the Chat element type that erasure drops from class literals.
        Type listType = new ChatListTypeToken().getType();
        return new Gson().fromJson(data, listType);
    }
}
