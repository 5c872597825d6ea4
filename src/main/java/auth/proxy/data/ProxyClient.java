package auth.proxy.data;

import android.content.Intent;

public interface ProxyClient extends com.google.android.gms.common.api.HasApiKey<ProxySession> {
    com.google.android.gms.tasks.Task<ResolutionIntent> authorize(AuthorizationRequest authorizationRequest);

    UserProfile parseIntent(Intent intent);
}
