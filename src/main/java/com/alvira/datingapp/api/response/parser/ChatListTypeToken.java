/*
 * Captures the generic list-of-chats type at runtime so Gson can deserialize it.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.Chat;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ChatListTypeToken extends TypeToken<List<? extends Chat>> {
    ChatListTypeToken() {}
}
