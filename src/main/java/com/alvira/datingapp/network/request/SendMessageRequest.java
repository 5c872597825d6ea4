/*
 * Sends a batch of chat messages in one POST. Each Message becomes a JSON object, all of them are
 * gathered into one array, and the array's text is sent as the single messages parameter. The
 * reply is parsed into a Wallet.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.api.model.Wallet;
import com.alvira.datingapp.api.response.parser.SendMessageResponseParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

public final class SendMessageRequest extends ApiRequest<Wallet> {

    public SendMessageRequest(Context context, List<Message> messages) {
        super(context, "POST", "/chat/sendMessage", new SendMessageResponseParser(), false);
        JsonArray jsonArray = new JsonArray();
        for (Message message : messages) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("foreignUserId", new JsonPrimitive(message.getForeignUserId()));
            jsonObject.add("message", new JsonPrimitive(message.getMessage()));
            jsonObject.add("clientMessageId", new JsonPrimitive(message.getClientMessageId()));
            // The shop item id is boxed to Integer so that the number form of the JsonPrimitive
            // constructor is used.
            jsonObject.add("shopItemId", new JsonPrimitive(Integer.valueOf(message.getShopItemId())));
            // alreadySent is added only after the first retry: a retry count of 2 adds it, while 0
            // or 1 leave the key out entirely instead of sending false.
            if (message.getRetryCount() > 1) {
                jsonObject.add("alreadySent", new JsonPrimitive(Boolean.valueOf(true)));
            }
            jsonArray.add(jsonObject);
        }
        // An empty message list still sends the string [].
        addStringParam("messages", jsonArray.toString());
    }
}
