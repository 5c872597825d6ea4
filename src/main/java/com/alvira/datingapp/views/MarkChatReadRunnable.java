/*
 * Runnable that, when run, records the user's id as a chat in the app-wide count manager obtained
 * for the given ChatActivity.
 */
package com.alvira.datingapp.views;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.state.AppState;

final class MarkChatReadRunnable implements Runnable {
    MarkChatReadRunnable(User $user, ChatActivity $activity) {
        user = $user;
        activity = $activity;
    }

    @Override
    public final void run() {
        AppState.Companion.get(activity).getCountManager().addChat(activity, user.getUserId());
    }

    final User user;

    final ChatActivity activity;
}
