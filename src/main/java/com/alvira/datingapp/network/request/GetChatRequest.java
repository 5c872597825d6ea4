/*
 * Fetches the messages exchanged with one other user through GET /chat/getChat, sending
 * foreignUserId, maxTimestamp and limit, and MessageListParser turns the reply into a list of
 * Message.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.api.response.parser.MessageListParser;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GetChatRequest extends ApiRequest<List<Message>> {

    public GetChatRequest(Context context, String userId, long dateTimeStamp, int limit) {
        super(context, "GET", "/chat/getChat", new MessageListParser(), true);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        // An empty userId is skipped by addStringParam, so no foreignUserId is sent then.
        addStringParam("foreignUserId", userId);
        addParam("maxTimestamp", dateTimeStamp);
        addParam("limit", limit);
    }
}
