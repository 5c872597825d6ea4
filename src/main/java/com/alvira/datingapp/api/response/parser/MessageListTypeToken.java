/*
 * Captures the generic list-of-messages type for Gson; the constructor is package-private.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.Message;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class MessageListTypeToken extends TypeToken<List<? extends Message>> {
    MessageListTypeToken() {}
}
