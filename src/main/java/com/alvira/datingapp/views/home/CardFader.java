/*
 * Rotates pairs of user photos between two views that take turns being shown. start loads a batch
 * of users if none are held. Each round then shuffles the list, puts the first image of the first
 * two users into whichever view is hidden, and cross-fades to it. When the fade-out ends, the next
 * round is posted five seconds later, so rounds chain until stop clears the handler or fewer than
 * two users remain. The idle flag, read by every round, stops late callbacks from starting a new
 * chain.
 */
package com.alvira.datingapp.views.home;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.date.AnimationUtil;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserListInteractor;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.widgets.NetworkImage;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CardFader {
    private UserListInteractor loader;
    private final View pairOne;
    private final View pairTwo;
    private final Context context;
    /**
     * True before start and after stop. While it is true, showNextPair only resets the two views,
     * so a load callback that arrives late cannot restart the rotation.
     */
    private boolean idle;
    /**
     * Built on the constructing thread's looper. Every delayed round is posted here, so stop can
     * cancel them all in one call.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Kept across stop and start. Entries leave only when they have no images, so a later start
     * reuses the same batch without loading again.
     */
    private List<User> profiles;

    public CardFader(Context context, View pairOne, View pairTwo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pairOne, "container1");
        Intrinsics.checkNotNullParameter(pairTwo, "container2");
        this.context = context;
        this.pairOne = pairOne;
        this.pairTwo = pairTwo;
        idle = true;
        loader = new UserListInteractor(this.context);
        profiles = new ArrayList<>();
    }

    /**
     * The incoming view fades in while the outgoing one fades out. The chain continues only from
     * the fade-out's end callback.
     */
    private final void crossFade(View fadeOut, View fadeIn) {
        AnimationUtil.instance.showAnimated(this.context, fadeIn, R.anim.fade_in);
        AnimationUtil.instance.hideAnimated(this.context, fadeOut, R.anim.fade_out, new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The five seconds are counted from the end of the fade-out, so each pair stays
                // fully shown for that long.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        showNextPair();
                    }
                }, 5000);
            }
        });
    }

    /**
     * Loads only when the list is empty; otherwise it goes straight to the next round.
     */
    private final void loadProfiles() {
        if (this.profiles.isEmpty()) {
            this.loader.loadPopularUsers(20, 0, new ResultCallback(false, 1, null) {
                @Override
                public void onBeforeFailure() {
                    // On failure a round is still attempted. With fewer than two users it just
                    // shows pairOne and hides pairTwo, and no retry is scheduled.
                    showNextPair();
                }

                @Override
                public void onItem(Object data) {
                    onItem((List) data);
                }

                public void onItem(List<User> items) {
                    Intrinsics.checkNotNullParameter(items, "data");
                    profiles.addAll(items);
                    showNextPair();
                }
            });
        } else {
            showNextPair();
        }
    }

    private final void showNextPair() {
        // A round runs only while started and with at least two users to pair. Otherwise the else
        // branch leaves pairOne shown (0 is VISIBLE) and pairTwo gone (8 is GONE).
        if (!this.idle && this.profiles.size() >= 2) {
            // Shuffling each round picks a random pair from the whole list.
            Collections.shuffle(this.profiles);
            NetworkImage foreignUser;
            NetworkImage networkImage;
            String str;
            View view2;
            // A user without images cannot fill a slot, so it is dropped and the round is retried
            // by recursion. Each retry reshuffles. Removals can bring the list below two, which
            // ends the rotation: three users with one imageless leave a single possible pair.
            if (((User) this.profiles.get(0)).getImages().size() <= 0) {
                this.profiles.remove(0);
            } else if (((User) this.profiles.get(1)).getImages().size() <= 0) {
                this.profiles.remove(1);
            } else {
                View view3;
                // If pairOne is showing, pairTwo is filled and faded in; otherwise pairOne is
                // filled and pairTwo fades out.
                if (this.pairOne.getVisibility() == 0) {
                    networkImage = (NetworkImage) this.pairTwo.findViewById(ViewIds.imageView3);
                    Object obj = ((User) this.profiles.get(0)).getImages().get(0);
                    Intrinsics.checkNotNullExpressionValue(obj, "items[0].images[0]");
                    networkImage.setImageUrl((String) obj);
                    foreignUser = (NetworkImage) this.pairTwo.findViewById(ViewIds.imageView4);
                    str = (String) ((User) this.profiles.get(1)).getImages().get(0);
                    view3 = this.pairOne;
                    view2 = this.pairTwo;
                } else {
                    networkImage = (NetworkImage) this.pairOne.findViewById(ViewIds.imageView1);
                    Object obj2 = ((User) this.profiles.get(0)).getImages().get(0);
                    Intrinsics.checkNotNullExpressionValue(obj2, "items[0].images[0]");
                    networkImage.setImageUrl((String) obj2);
                    foreignUser = (NetworkImage) this.pairOne.findViewById(ViewIds.imageView2);
                    str = (String) ((User) this.profiles.get(1)).getImages().get(0);
                    view3 = this.pairTwo;
                    view2 = this.pairOne;
                }
                Intrinsics.checkNotNullExpressionValue(str, "items[1].images[0]");
                foreignUser.setImageUrl(str);
                crossFade(view3, view2);
                return;
            }
            showNextPair();
        } else {
            this.pairOne.setVisibility(0);
            this.pairTwo.setVisibility(8);
        }
    }

    public final void start() {
        // Guarded so a second start while running cannot launch a parallel load and round chain.
        if (this.idle) {
            this.idle = false;
            loadProfiles();
        }
    }

    public final void stop() {
        if (!this.idle) {
            this.idle = true;
            // Dropping every message cancels the pending next round. A fade already running still
            // ends and posts once more, but that round sees idle and only resets the views.
            this.mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
