/*
 * Declares the sign-in client contract: beginSignIn turns an AuthorizationRequest into a Task of
 * ResolutionIntent, and parseIntent turns an Intent into a UserProfile.
 */
package auth.proxy.data;

import android.content.Intent;

public interface ProxyClient extends com.google.android.gms.common.api.HasApiKey<SignInOptions> {
    com.google.android.gms.tasks.Task<ResolutionIntent> beginSignIn(AuthorizationRequest authorizationRequest);

    UserProfile parseIntent(Intent intent);
}
