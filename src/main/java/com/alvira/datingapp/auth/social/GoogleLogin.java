/*
 * Offers two Google sign-in routes for an activity and reports the outcome through the listener
 * held by SocialLogin. login() opens the classic Google account picker with request code 4, while
 * requestOneTap() builds a One Tap request that can return a Google ID token or a saved password
 * and launches it with request code 7. The host activity must pass its onActivityResult calls on
 * to this object, which picks the route by request code. That method then calls onSuccess with
 * either a token or a username and password pair, or calls onFailure.
 */
package com.alvira.datingapp.auth.social;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import kotlin.jvm.internal.Intrinsics;

public final class GoogleLogin extends SocialLogin {

    /**
     * Stays null until login() builds it, since the picker options are set up per login call.
     */
    private GoogleSignInClient googleClient;
    /**
     * One Tap client, created once in the constructor and used both to start the flow and to read
     * its result.
     */
    private final SignInClient signInClient;

    public GoogleLogin(Activity activity, SocialLoginListener listener) {
        super(activity, listener);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(listener, "listener");
        SignInClient client = Identity.getSignInClient(activity);
        Intrinsics.checkNotNullExpressionValue(client, "Identity.getSignInClient(activity)");
        this.signInClient = client;
    }

    /**
     * beginSignIn runs asynchronously, and both listeners are tied to the activity, so they are
     * dropped if the activity stops before the task completes.
     */
    private final void startSignIn(BeginSignInRequest request) {
        Task task = this.signInClient.beginSignIn(request);
        task.addOnSuccessListener(getActivity(), new OnSuccessListener<BeginSignInResult>() {
            @Override
            public final void onSuccess(BeginSignInResult result) {
                try {
                    Activity activity = GoogleLogin.this.getActivity();
                    Intrinsics.checkNotNullExpressionValue(result, "result");
                    PendingIntent pendingIntent = result.getPendingIntent();
                    Intrinsics.checkNotNullExpressionValue(pendingIntent, "result.pendingIntent");
                    // Request code 7 must match the One Tap branch in onActivityResult; no fill-in
                    // intent, flags or options are passed.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 7, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    // If the picker cannot be launched, the listener is still told, so the caller
                    // is not left waiting.
                    GoogleLogin.this.getListener().onFailure();
                }
            }
        });
        task.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public final void onFailure(Exception result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // Any failure to start One Tap, for example when no eligible saved credential
                // exists, is reported only as a plain failure and the exception is not passed on.
                GoogleLogin.this.getListener().onFailure();
            }
        });
    }

    @Override
    public void login() {
        // Asking for an ID token is what makes the returned account carry the token that the
        // request code 4 branch needs; without it that branch always ends in onFailure.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        builder.requestEmail();
        builder.requestProfile();
        GoogleSignInOptions gso = builder.build();
        GoogleSignInClient client = GoogleSignIn.getClient(getActivity(), gso);
        Intrinsics.checkNotNullExpressionValue(client, "GoogleSignIn.getClient(activity, gso)");
        this.googleClient = client;
        Activity activity = getActivity();
        GoogleSignInClient googleSignInClient = this.googleClient;
        if (googleSignInClient != null) {
            // Request code 4 must match the classic branch in onActivityResult.
            activity.startActivityForResult(googleSignInClient.getSignInIntent(), 4);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("client");
            throw null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7) {
            try {
                SignInCredential credential = this.signInClient.getSignInCredentialFromIntent(data);
                Intrinsics.checkNotNullExpressionValue(credential, "credential");
                String token = credential.getGoogleIdToken();
                String username = credential.getId();
                String password = credential.getPassword();
                // A token takes priority, so a Google account credential gives onSuccess(token,
                // null, null), and only a credential without a token but with both id and password
                // gives onSuccess(null, username, password); anything else falls through to
                // onFailure below.
                if (token != null) {
                    getListener().onSuccess(token, null, null);
                    return;
                } else if (!(password == null || username == null)) {
                    getListener().onSuccess(null, username, password);
                    return;
                }
            } catch (ApiException e) {
                // This includes the user dismissing the sheet; after logging, control falls
                // through to onFailure.
                Log.w("Google one tap failed", e);
            }
        } else if (requestCode == 4) {
            try {
                Task<GoogleSignInAccount> completedTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when the sign-in task failed or was cancelled,
                // which the catch below turns into a logged failure.
                GoogleSignInAccount account = (GoogleSignInAccount) completedTask.getResult(ApiException.class);
                String idToken = account != null ? account.getIdToken() : null;
                if (idToken != null) {
                    getListener().onSuccess(idToken, null, null);
                    return;
                }
                Log.w("Google connect", "Cannot get token from account" + data);
            } catch (ApiException e) {
                Log.w("Google connect", "signInResult:failed code=" + e.getStatusCode());
            }
        }
        // Reached by every path that did not return early, including request codes other than 4
        // and 7, so every forwarded result ends in exactly one listener call.
        getListener().onFailure();
    }

    /**
     * Supports both password and Google ID token credentials; filtering by authorized accounts
     * limits the offer to accounts already used with this app, and auto-select lets a single match
     * sign in without a chooser.
     */
    public void requestOneTap() {
        BeginSignInRequest.Builder builder = BeginSignInRequest.builder();
        BeginSignInRequest.PasswordRequestOptions.Builder passwordRequestBuilder = BeginSignInRequest.PasswordRequestOptions.builder();
        passwordRequestBuilder.setSupported(true);
        builder.setPasswordRequestOptions(passwordRequestBuilder.build());
        BeginSignInRequest.GoogleIdTokenRequestOptions.Builder googleIdTokenRequestBuilder = BeginSignInRequest.GoogleIdTokenRequestOptions.builder();
        googleIdTokenRequestBuilder.setSupported(true);
        googleIdTokenRequestBuilder.setServerClientId("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        googleIdTokenRequestBuilder.setFilterByAuthorizedAccounts(true);
        builder.setGoogleIdTokenRequestOptions(googleIdTokenRequestBuilder.build());
        builder.setAutoSelectEnabled(true);
        BeginSignInRequest req = builder.build();
        Intrinsics.checkNotNullExpressionValue(req, "req");
        startSignIn(req);
    }
}
