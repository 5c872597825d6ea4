/*
 * While started, this activity listens on the default EventBus for two events, both delivered on
 * the main thread. A MatchEvent starts two chained asynchronous loads: first the matched user by
 * id, then the signed-in user. It ends in a MatchDialog that shows both. A UserUpdatedEvent goes
 * straight to a hook, and subclasses override the empty protected hooks.
 */
package com.alvira.datingapp.views;

import androidx.appcompat.app.AppCompatActivity;

import com.alvira.datingapp.chat.RelationManager;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.section.event.UserUpdatedEvent;
import com.alvira.datingapp.section.event.MatchEvent;
import com.alvira.datingapp.views.match.MatchDialog;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BasicActivity extends AppCompatActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MatchEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The own user is loaded only inside this callback, so the dialog always gets both users.
        new RelationManager(this).fetchUser(event.getUserId(), new ResultCallback<User>(false, 1, null) {
            @Override
            public void onFirstItem(User foreignUser) {
                Intrinsics.checkNotNullParameter(foreignUser, "foreignUser");
                BasicActivity.this.onMatchedUserLoaded(foreignUser);
                // the boolean argument is replaced by its default value (mask 2)
                new UserInteractor(BasicActivity.this).loadUser(new ResultCallback<User>(false, 1, null) {
                    @Override
                    public void onFirstItem(User myUser) {
                        Intrinsics.checkNotNullParameter(myUser, "myUser");
                        // The loads finish later, so the activity may be closing by then; in that
                        // case no dialog is shown.
                        if (!BasicActivity.this.isFinishing()) {
                            new MatchDialog(BasicActivity.this, myUser, foreignUser).show();
                        }
                    }
                }, false);
            }
        });


    }

    /**
     * Empty hook, run with the matched user before the own user is loaded.
     */
    protected void onMatchedUserLoaded(final User user) {
        Intrinsics.checkNotNullParameter(user, "user");
    }

    protected void onOwnUserUpdated(final User user) {
        Intrinsics.checkNotNullParameter(user, "user");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(UserUpdatedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        onOwnUserUpdated(event.getUser());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events arrive only while the activity is started
        // and each start registers it once.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
