package auth.proxy;

public final class ProxyApiOptions implements com.google.android.gms.common.api.a_2.d_2.f_2 {
}
