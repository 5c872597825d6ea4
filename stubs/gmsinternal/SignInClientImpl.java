// Stand-in for the GMS-internal One Tap SignInClient implementation with no public name (behind
// auth.proxy.data.ProxyClientFactory). No Play services here: sign-in fails.
package gmsinternal;

import android.app.Activity;
import android.content.Intent;

import auth.proxy.data.AuthorizationRequest;
import auth.proxy.data.ProxyClient;
import auth.proxy.data.SignInOptions;
import auth.proxy.data.ResolutionIntent;
import auth.proxy.data.UserProfile;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SignInClientImpl implements ProxyClient {
    public SignInClientImpl(Activity activity, SignInOptions signInOptions) {
    }

    @Override
    public Task<ResolutionIntent> beginSignIn(AuthorizationRequest authorizationRequest) {
        return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
    }

    @Override
    public UserProfile parseIntent(Intent intent) {
        // Every intent gives null here, where the real One Tap client reads a credential from the
        // intent or throws ApiException.
        return null;
    }

    @Override
    public ApiKey<SignInOptions> getApiKey() {
        return null;
    }
}
