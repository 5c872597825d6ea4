/*
 * Creates the GmsApiClient for a sign-in API, handing the GoogleSignInOptions and connection
 * listeners unchanged to the new client.
 */
package auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import gmsinternal.GmsApiClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class SignInClientBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {

    SignInClientBuilder() {}

    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Options are untyped here, so passing anything other than GoogleSignInOptions or null
        // throws ClassCastException at this cast.
        GoogleSignInOptions signOptions = (GoogleSignInOptions) options;
        return new GmsApiClient(context, looper, clientSettings, signOptions, connectionCallbacks, connectionFailedListener);
    }

}
