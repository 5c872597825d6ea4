package auth.proxy;

import c.b.a.d.d.c.e_2;

public final class AuthProxy {

    private static final com.google.android.gms.common.api.a_2.g_2<c.b.a.d.d.c.b_2> CLIENT_KEY = new com.google.android.gms.common.api.a_2.g_2<>();

    private static final com.google.android.gms.common.api.a_2.a_3<c.b.a.d.d.c.b_2, ProxyApiOptions> CLIENT_BUILDER = new ProxyApiClientBuilder();

    public static final com.google.android.gms.common.api.a_2<ProxyApiOptions> API = new com.google.android.gms.common.api.a_2<>("Auth.PROXY_API", CLIENT_BUILDER, CLIENT_KEY);

    public static final c.b.a.d.a.a.f.a_2 PROXY = new e_2();

}
