/*
 * Builds a POST to /chat/deleteChat that names the other user by foreignUserId, with the server
 * reply read as a Boolean by BooleanParser.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.api.response.parser.BooleanParser;

public final class DeleteChatRequest extends ApiRequest<Boolean> {

    public DeleteChatRequest(Context context, String userId) {
        super(context, "POST", "/chat/deleteChat", new BooleanParser(), false);
        addStringParam("foreignUserId", userId);
    }
}
