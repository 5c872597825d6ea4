/*
 * Handles a dialog button press by recording a block relation against the given user, then closing
 * the chat activity that showed the dialog.
 */
package com.alvira.datingapp.views;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.alvira.datingapp.chat.RelationManager;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.InteractionType;

import kotlin.jvm.internal.Ref;

final class BlockUserListener implements DialogInterface.OnClickListener {

    BlockUserListener(User $user, ChatActivity $activity, MenuItem $item, Ref.BooleanRef $trace) {
        user = $user;
        activity = $activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // A new RelationManager is built from the activity on each click, so no manager is kept
        // between clicks.
        new RelationManager(activity).createRelation(InteractionType.BLOCK, user);
        activity.finish();
    }

    /**
     * The user to block, set once at construction.
     */
    final User user;

    /**
     * Supplies the manager and is finished after the block is recorded.
     */
    final ChatActivity activity;
}
