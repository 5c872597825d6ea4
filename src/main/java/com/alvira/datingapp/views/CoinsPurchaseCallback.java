package com.alvira.datingapp.views;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.api.model.MessageSendContext;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.model.ShopItem;
import com.alvira.datingapp.model.User;

import f.k.b.Intrinsics;

public final class CoinsPurchaseCallback extends ResultCallback<MessageSendContext> {

    @Override
    public void onItem(MessageSendContext data) {
        Intrinsics.b(data, "data");
        ChatActivity.setCurrentUser(activity, data.getMyUser());
        TextView textView = (TextView) activity.findCachedView(ViewIds.coins);
        Intrinsics.a(textView, "coins");
        textView.setText(String.valueOf(user.getCoinsCount()));
        ChatActivity.setPendingMessage(activity, data.getSentMessage());
        ChatActivity.getAdapter(activity).addMessage(data.getSentMessage());
        activity.scrollToLastMessage();
        ChatActivity.showItemOf(activity, (ShopItem)null);
        if (data.getSentMessage().needsCoins()) {
            ChatActivity.setPendingMessage(activity, data.getSentMessage());
            ActivityCompat.startActivityForResult(activity, new Intent(activity, PurchaseActivity.class), 1, null);
        }

    }

    CoinsPurchaseCallback(User $myUser, User $user, ChatActivity $activity, String message) {
        super(false, 1, null);
        user = $user;
        activity = $activity;
    }

    final User user;

    final ChatActivity activity;
}
