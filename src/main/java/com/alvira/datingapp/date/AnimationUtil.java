/*
 * Runs show and hide animations on Android views through one shared Helper, reached as
 * AnimationUtil.instance. showAnimated and hideAnimated play a view animation loaded from a
 * resource and switch the view between VISIBLE and GONE. revealCircular and hideCircular run a 400
 * ms circular-reveal Animator and switch between VISIBLE and INVISIBLE. Both hide paths change
 * visibility only when the animation ends, through the private listener classes, and then pass the
 * event on to an optional caller listener. The $default variants let callers leave that listener
 * out.
 */
package com.alvira.datingapp.date;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AnimationUtil {
    /**
     * The only Helper instance; the marker constructor lets this field build it while the
     * no-argument constructor stays private.
     */
    public static final Helper instance = new Helper(null);

    public static final class Helper {
        private Helper() {
        }

        public /* synthetic */ Helper(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final void showAnimated(Context context, View v, int animResId) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(v, "v");
            // Any running animation is cancelled first. The view is shown and animated only when
            // it is INVISIBLE or GONE, so calling this on a view that is already visible just
            // stops its animation.
            v.clearAnimation();
            if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
                v.startAnimation(AnimationUtils.loadAnimation(context, animResId));
            }
        }

        public static /* synthetic */ void hideAnimated$default(Helper helper, Context context, View view,
                                                        int i, Animation.AnimationListener animationListener, int mask, Object marker) {
            // When mask has the 8 bit set, the listener counts as omitted, so hideAnimated runs
            // with a null caller listener.
            if ((mask & 8) != 0) {
                animationListener = null;
            }
            helper.hideAnimated(context, view, i, animationListener);
        }

        public final void hideAnimated(Context context, View v, int animResId, Animation.AnimationListener l) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(v, "v");
            // The animation runs only if the view is VISIBLE right now; otherwise l is never
            // called, so callers cannot count on its onAnimationEnd in that case.
            v.clearAnimation();
            if (v.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(context, animResId);
                // The view stays VISIBLE while the animation plays and becomes GONE only when it
                // ends, before l is told.
                animation.setAnimationListener(new ChainedAnimationListener(l, v));
                v.startAnimation(animation);
            }
        }

        public static /* synthetic */ void revealCircular$default(Helper helper, View view, int i, int i2, AnimatorListenerAdapter animatorListenerAdapter, int mask, Object marker) {
            if ((mask & 8) != 0) {
                animatorListenerAdapter = null;
            }
            helper.revealCircular(view, i, i2, animatorListenerAdapter);
        }

        public final void revealCircular(View view, int cX, int cY, AnimatorListenerAdapter l) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            // The radius grows from 0 to 1.1 times the larger side, so a 200x300 view gets an end
            // radius of 330 for any centre. Before layout both sizes are 0, which makes the end
            // radius 0.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(view, cX, cY, 0.0f,
                    (float) (Math.max(view.getWidth(), view.getHeight()) * 1.1d));
            Intrinsics.checkExpressionValueIsNotNull(circularReveal, "circularReveal");
            circularReveal.setDuration(400);
            circularReveal.setInterpolator(new AccelerateInterpolator());
            if (l != null) {
                circularReveal.addListener(l);
            }
            // The view is made VISIBLE just before start, so the growing circle is the first thing
            // shown.
            view.setVisibility(View.VISIBLE);
            circularReveal.start();
        }

        public final void hideCircular(View view, int cX, int cY, AnimatorListenerAdapter l) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            // This is the reverse sweep, from 1.1 times the larger side down to 0, with no
            // interpolator set. Visibility is not checked, so it also runs on a view that is
            // already hidden.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(view, cX, cY,
                    (float) (Math.max(view.getWidth(), view.getHeight()) * 1.1d), 0.0f);
            Intrinsics.checkExpressionValueIsNotNull(circularReveal, "circularReveal");
            circularReveal.setDuration(400);
            // Registered before l, so the view is INVISIBLE by the end of the animation; it still
            // takes layout space, unlike the GONE set by hideAnimated.
            circularReveal.addListener(new HideOnEndListener(view));
            if (l != null) {
                circularReveal.addListener(l);
            }
            circularReveal.start();
        }

        private static final class ChainedAnimationListener implements Animation.AnimationListener {
            private final Animation.AnimationListener wrapped;
            private final View view;

            ChainedAnimationListener(Animation.AnimationListener l, View view) {
                wrapped = l;
                this.view = view;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
                view.setVisibility(View.GONE);
                if (wrapped != null) {
                    wrapped.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
                if (wrapped != null) {
                    wrapped.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
                if (wrapped != null) {
                    wrapped.onAnimationStart(animation);
                }
            }
        }

        private static final class HideOnEndListener extends AnimatorListenerAdapter {
            private final View view;

            HideOnEndListener(View view) {
                this.view = view;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
