package auth.proxy.data;

import android.app.Activity;

import com.google.android.gms.common.internal.Preconditions;

public final class ProxyClientFactory {
    public static ProxyClient getClient(Activity activity) {
        Activity checkedActivity = (Activity) Preconditions.checkNotNull(activity);
        ProxySession proxySession = ProxySession.builder().build();
        return new gmsinternal.SignInClientImpl(checkedActivity, proxySession);
    }

}
