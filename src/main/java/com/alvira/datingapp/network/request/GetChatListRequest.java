/*
 * Fetches one page of chats with GET /chat/getChatListNew, sending maxTimestamp and limit as query
 * parameters and turning the reply into a list of Chat with ChatListParser.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.Chat;
import com.alvira.datingapp.api.response.parser.ChatListParser;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GetChatListRequest extends ApiRequest<List<Chat>> {

    public GetChatListRequest(Context context, long dateTimeStamp, int limit) {
        super(context, "GET", "/chat/getChatListNew", new ChatListParser(), true);
        Intrinsics.checkParameterIsNotNull(context, "context");
        addParam("maxTimestamp", dateTimeStamp);
        addParam("limit", limit);
    }
}
