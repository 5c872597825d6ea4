package auth.proxy.data;

import android.app.Activity;

import com.google.android.gms.common.internal.p;

public final class ProxyClientFactory {
    public static ProxyClient getClient(Activity activity) {
        Activity checkedActivity = (Activity) p.a(activity);
        ProxySession proxySession = ProxySession.builder().build();
        return new c.b.a.d.d.b.f_2(checkedActivity, proxySession);
    }

}
