/*
 * Options for the proxy API; it has no fields and is marked optional.
 */
package auth.proxy;

public final class ProxyApiOptions implements com.google.android.gms.common.api.Api.ApiOptions.Optional {
}
