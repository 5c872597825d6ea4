/*
 * Base for social sign-in providers: it keeps the Activity and the result listener, rejecting null
 * for either, and leaves starting the login and handling activity results to subclasses.
 */
package com.alvira.datingapp.auth.social;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class SocialLogin {

    private final Activity activity;
    private final SocialLoginListener listener;

    public SocialLogin(Activity activity, SocialLoginListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.activity = activity;
        this.listener = listener;
    }

    public abstract void login();

    /**
     * Receives the host Activity's result arguments unchanged.
     */
    public abstract void onActivityResult(int i, int i2, Intent intent);

    protected final Activity getActivity() {
        return this.activity;
    }

    protected final SocialLoginListener getListener() {
        return this.listener;
    }
}
