package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.network.response.parser.MessageListParser;

import f.k.b.Intrinsics;

import java.util.List;

public final class GetChatRequest extends ApiRequest<List<? extends Message>> {

    public GetChatRequest(Context context, String userId, long dateTimeStamp, int limit) {
        super(context, "GET", "/chat/getChat", new MessageListParser(), true);
        Intrinsics.b(context, "context");
        Intrinsics.b(userId, "userId");
        addStringParam("foreignUserId", userId);
        addParam("maxTimestamp", dateTimeStamp);
        addParam("limit", limit);
    }
}
