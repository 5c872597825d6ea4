package auth.proxy.data;

import android.content.Intent;

public interface ProxyClient extends com.google.android.gms.common.api.g_2<ProxySession> {
    c.b.a.d.g.i_2<ResolutionIntent> authorize(AuthorizationRequest authorizationRequest);

    UserProfile parseIntent(Intent intent);
}
