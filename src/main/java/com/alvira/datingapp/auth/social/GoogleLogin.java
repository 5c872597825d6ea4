package com.alvira.datingapp.auth.social;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import c.b.a.d.a.a.e.BeginSignInRequest;
import c.b.a.d.a.a.e.BeginSignInResult;
import c.b.a.d.a.a.e.Identity;
import c.b.a.d.a.a.e.SignInClient;
import c.b.a.d.a.a.e.SignInCredential;
import c.b.a.d.g.OnFailureListener;
import c.b.a.d.g.OnSuccessListener;
import c.b.a.d.g.Task;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import f.k.b.Intrinsics;

public final class GoogleLogin extends SocialLogin {

    private GoogleSignInClient googleClient;
    private final SignInClient signInClient;

    public GoogleLogin(Activity activity, SocialLoginListener listener) {
        super(activity, listener);
        Intrinsics.b(activity, "activity");
        Intrinsics.b(listener, "listener");
        SignInClient client = Identity.a(activity);
        Intrinsics.a(client, "Identity.getSignInClient(activity)");
        this.signInClient = client;
    }

    private final void startSignIn(BeginSignInRequest request) {
        Task task = this.signInClient.a(request);
        task.a(getActivity(), new OnSuccessListener<BeginSignInResult>() {
            @Override
            public final void a(BeginSignInResult result) {
                try {
                    Activity activity = GoogleLogin.this.getActivity();
                    Intrinsics.a(result, "result");
                    PendingIntent pendingIntent = result.f();
                    Intrinsics.a(pendingIntent, "result.pendingIntent");
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 7, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    GoogleLogin.this.getListener().onFailure();
                }
            }
        });
        task.a(getActivity(), new OnFailureListener() {
            @Override
            public final void a(Exception result) {
                Intrinsics.b(result, "result");
                GoogleLogin.this.getListener().onFailure();
            }
        });
    }

    @Override
    public void login() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.q);
        builder.a("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        builder.b();
        builder.d();
        GoogleSignInOptions gso = builder.a();
        GoogleSignInClient client = GoogleSignIn.a(getActivity(), gso);
        Intrinsics.a(client, "GoogleSignIn.getClient(activity, gso)");
        this.googleClient = client;
        Activity activity = getActivity();
        GoogleSignInClient googleSignInClient = this.googleClient;
        if (googleSignInClient != null) {
            activity.startActivityForResult(googleSignInClient.i(), 4);
        } else {
            Intrinsics.c("client");
            throw null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7) {
            try {
                SignInCredential credential = this.signInClient.a(data);
                Intrinsics.a(credential, "credential");
                String token = credential.i();
                String username = credential.j();
                String password = credential.k();
                if (token != null) {
                    getListener().onSuccess(token, null, null);
                    return;
                } else if (!(password == null || username == null)) {
                    getListener().onSuccess(null, username, password);
                    return;
                }
            } catch (ApiException e) {
                Log.w("Google one tap failed", e);
            }
        } else if (requestCode == 4) {
            try {
                Task<GoogleSignInAccount> completedTask = GoogleSignIn.a(data);
                GoogleSignInAccount account = (GoogleSignInAccount) completedTask.a(ApiException.class);
                String token2 = account != null ? account.l() : null;
                if (token2 != null) {
                    getListener().onSuccess(token2, null, null);
                    return;
                }
                Log.w("Google connect", "Cannot get token from account" + data);
            } catch (ApiException e) {
                Log.w("Google connect", "signInResult:failed code=" + e.a());
            }
        }
        getListener().onFailure();
    }

    public void requestOneTap() {
        BeginSignInRequest.Builder builder = BeginSignInRequest.i();
        BeginSignInRequest.PasswordRequestOptions.Builder passwordRequestBuilder = BeginSignInRequest.PasswordRequestOptions.g();
        passwordRequestBuilder.a(true);
        builder.a(passwordRequestBuilder.a());
        BeginSignInRequest.GoogleIdTokenRequestOptions.Builder googleIdTokenRequestBuilder = BeginSignInRequest.GoogleIdTokenRequestOptions.k();
        googleIdTokenRequestBuilder.b(true);
        googleIdTokenRequestBuilder.a("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        googleIdTokenRequestBuilder.a(true);
        builder.a(googleIdTokenRequestBuilder.a());
        builder.a(true);
        BeginSignInRequest req = builder.a();
        Intrinsics.a(req, "req");
        startSignIn(req);
    }
}
