/*
 * Builds a sign-in client for an Activity. A null activity fails checkNotNull, and the client
 * always gets default SignInOptions with no session ID.
 */
package auth.proxy.data;

import android.app.Activity;

import com.google.android.gms.common.internal.Preconditions;

public final class ProxyClientFactory {
    public static ProxyClient getClient(Activity activity) {
        Activity checkedActivity = (Activity) Preconditions.checkNotNull(activity);
        SignInOptions signInOptions = SignInOptions.builder().build();
        return new gmsinternal.SignInClientImpl(checkedActivity, signInOptions);
    }

}
