package com.alvira.datingapp.auth.social;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import f.k.b.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FacebookLogin extends SocialLogin {

    private final CallbackManager callbackManager;
    private boolean handled;

    public FacebookLogin(Activity activity, SocialLoginListener listener) {
        super(activity, listener);
        Intrinsics.b(activity, "activity");
        Intrinsics.b(listener, "listener");
        CallbackManager create = CallbackManager.Factory.a();
        Intrinsics.a(create, "CallbackManager.Factory.create()");
        this.callbackManager = create;
    }

    @Override
    public void login() {
        LoginManager.b().a(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void a() {
                if (!FacebookLogin.this.handled) {
                    FacebookLogin.this.handled = true;
                    FacebookLogin.this.getListener().onFailure();
                }
            }

            @Override
            public void a(FacebookException error) {
                if (!FacebookLogin.this.handled) {
                    FacebookLogin.this.handled = true;
                    FacebookLogin.this.getListener().onFailure();
                }
            }

            @Override
            public void a(LoginResult result) {
                if (!FacebookLogin.this.handled) {
                    FacebookLogin.this.handled = true;
                    AccessToken accessToken;
                    String tokenString = null;
                    if (result != null) {
                        accessToken = result.a();
                    } else {
                        accessToken = null;
                    }
                    if (accessToken != null) {
                        tokenString = accessToken.l();
                    }
                    if (tokenString != null) {
                        FacebookLogin.this.getListener().onSuccess(tokenString, null, null);
                    } else {
                        FacebookLogin.this.getListener().onFailure();
                    }
                }
            }
        });
        LoginManager loginManager = LoginManager.b();
        Activity activity = getActivity();
        String[] permissions = new String[1];
        permissions[0] = "email, user_gender, user_birthday";
        List permissionsList = new ArrayList();
        f.i.b_2.a(permissions, permissionsList);
        loginManager.b(activity, permissionsList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.callbackManager.a(requestCode, resultCode, data);
    }
}
