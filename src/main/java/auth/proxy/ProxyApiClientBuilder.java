/*
 * Creates the GmsApiClient for the proxy API, passing the ProxyApiOptions and both connection
 * listeners it receives straight into the new client.
 */
package auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class ProxyApiClientBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {

    ProxyApiClientBuilder() {}

    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Options arrive untyped, so anything other than ProxyApiOptions or null makes this cast
        // throw.
        ProxyApiOptions apiOptions = (ProxyApiOptions) options;
        return new gmsinternal.GmsApiClient(context, looper, clientSettings, apiOptions, connectionCallbacks, connectionFailedListener);
    }

}
