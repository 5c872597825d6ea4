package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.Chat;
import com.alvira.datingapp.network.response.parser.ChatListParser;

import f.k.b.Intrinsics;

import java.util.List;

public final class GetChatListRequest extends ApiRequest<List<? extends Chat>> {

    public GetChatListRequest(Context context, long dateTimeStamp, int limit) {
        super(context, "GET", "/chat/getChatListNew", new ChatListParser(), true);
        Intrinsics.b(context, "context");
        addParam("maxTimestamp", dateTimeStamp);
        addParam("limit", limit);
    }
}
