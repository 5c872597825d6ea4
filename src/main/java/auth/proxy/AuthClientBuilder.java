/*
 * Builds the Play services client for an API whose options are auth credential options.
 * buildClient casts the untyped options and passes them, with the context, looper, client settings
 * and both connection listeners, straight into a new GmsApiClient.
 */
package auth.proxy;

import android.content.Context;
import android.os.Looper;

import gmsinternal.GmsApiClient;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class AuthClientBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {

    AuthClientBuilder() {}

    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(final Context context, final Looper looper, final ClientSettings clientSettings, final Object options, final GoogleApiClient.ConnectionCallbacks connectionCallbacks, final GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // This cast throws ClassCastException if the API was registered with another options type;
        // a null options value passes through unchanged.
        final com.google.android.gms.auth.api.Auth.AuthCredentialsOptions apiOptions = (com.google.android.gms.auth.api.Auth.AuthCredentialsOptions) options;
        return new GmsApiClient(context, looper, clientSettings, apiOptions, connectionCallbacks, connectionFailedListener);
    }

}
