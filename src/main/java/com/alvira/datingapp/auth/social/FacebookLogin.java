/*
 * Drives a Facebook sign-in through the SDK's LoginManager and reports the outcome to the
 * SocialLoginListener held by SocialLogin. login() registers a callback on this instance's
 * CallbackManager, then starts the login asking for the email, gender and birthday read
 * permissions. The host Activity must pass its results to onActivityResult so the CallbackManager
 * can send them to that callback. The handled flag lets the listener hear at most one outcome per
 * instance.
 */
package com.alvira.datingapp.auth.social;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FacebookLogin extends SocialLogin {

    private final CallbackManager callbackManager;
    /**
     * Set by whichever callback runs first; nothing in this class clears it, so any later cancel,
     * error or success callback on the same instance is ignored.
     */
    private boolean handled;

    public FacebookLogin(Activity activity, SocialLoginListener listener) {
        super(activity, listener);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(listener, "listener");
        CallbackManager create = CallbackManager.Factory.create();
        Intrinsics.checkNotNullExpressionValue(create, "CallbackManager.Factory.create()");
        this.callbackManager = create;
    }

    @Override
    public void login() {
        // Registered before logInWithReadPermissions below so the callback is in place before any
        // result comes back through callbackManager.
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                if (!FacebookLogin.this.handled) {
                    FacebookLogin.this.handled = true;
                    FacebookLogin.this.getListener().onFailure();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (!FacebookLogin.this.handled) {
                    FacebookLogin.this.handled = true;
                    FacebookLogin.this.getListener().onFailure();
                }
            }

            @Override
            public void onSuccess(LoginResult result) {
                if (!FacebookLogin.this.handled) {
                    FacebookLogin.this.handled = true;
                    AccessToken accessToken;
                    String tokenString = null;
                    // A null result, access token or token string all lead to onFailure; only a
                    // non-null token string reaches onSuccess, with username and password passed
                    // as null.
                    if (result != null) {
                        accessToken = result.getAccessToken();
                    } else {
                        accessToken = null;
                    }
                    if (accessToken != null) {
                        tokenString = accessToken.getToken();
                    }
                    if (tokenString != null) {
                        FacebookLogin.this.getListener().onSuccess(tokenString, null, null);
                    } else {
                        FacebookLogin.this.getListener().onFailure();
                    }
                }
            }
        });
        LoginManager loginManager = LoginManager.getInstance();
        Activity activity = getActivity();
        String[] permissions = new String[3];
        permissions[0] = "email";
        permissions[1] = "user_gender";
        permissions[2] = "user_birthday";
        List permissionsList = new ArrayList();
        kotlin.collections.ArraysKt.toCollection(permissions, permissionsList);
        loginManager.logInWithReadPermissions(activity, permissionsList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the SDK never calls the registered FacebookCallback, so the
        // listener would get no outcome.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
