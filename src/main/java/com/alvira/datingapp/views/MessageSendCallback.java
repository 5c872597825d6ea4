/*
 * Applies a successful message send to ChatActivity through the activity's static accessors. It
 * stores the returned own user as current, shows that user's coin count, appends the sent message,
 * scrolls to it and clears the shown shop item.
 */
package com.alvira.datingapp.views;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.api.model.MessageSendContext;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.model.ShopItem;
import com.alvira.datingapp.model.User;

import kotlin.jvm.internal.Intrinsics;

public final class MessageSendCallback extends ResultCallback<MessageSendContext> {

    @Override
    public void onItem(MessageSendContext data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // The send result carries the updated own user, so the coin count shown next comes from
        // it.
        ChatActivity.access$setCurrentUser$p(activity, data.getMyUser());
        TextView textView = (TextView) activity.findCachedView(ViewIds.coins);
        Intrinsics.checkNotNullExpressionValue(textView, "coins");
        textView.setText(String.valueOf(data.getMyUser().getCoinsCount()));
        // Adding the message before scrolling lets scrollToLastMessage reach it.
        ChatActivity.access$getAdapter$p(activity).addMessage(data.getSentMessage());
        activity.scrollToLastMessage();
        // Passing null clears any shop item shown with the message.
        ChatActivity.access$showItemOf(activity, (ShopItem)null);
        if (data.getSentMessage().isDelivered()) {
            ChatActivity.access$setPendingMessage$p(activity, data.getSentMessage());
            ActivityCompat.startActivityForResult(activity, new Intent(activity, PurchaseActivity.class), 1, null);
        }

    }

    MessageSendCallback(User $myUser, User $user, ChatActivity $activity, String message) {
        super(false, 1, null);
        user = $user;
        activity = $activity;
    }

    final User user;

    final ChatActivity activity;
}
