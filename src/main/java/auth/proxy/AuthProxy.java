/*
 * Holds the static registration of the proxy API: a client key and a client builder are combined
 * into one named Api descriptor, next to a shared ProxyApi implementation.
 */
package auth.proxy;

import gmsinternal.ProxyApiImpl;

public final class AuthProxy {

    private static final com.google.android.gms.common.api.Api.ClientKey<gmsinternal.GmsApiClient> CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey<>();

    private static final com.google.android.gms.common.api.Api.AbstractClientBuilder<gmsinternal.GmsApiClient, ProxyApiOptions> CLIENT_BUILDER = new ProxyApiClientBuilder();

    /**
     * The key identifies the GmsApiClient instance, and the builder creates that client when a
     * GoogleApiClient is set up with this API.
     */
    public static final com.google.android.gms.common.api.Api<ProxyApiOptions> API = new com.google.android.gms.common.api.Api<>("Auth.PROXY_API", CLIENT_BUILDER, CLIENT_KEY);

    public static final com.google.android.gms.auth.api.proxy.ProxyApi PROXY = new ProxyApiImpl();

}
