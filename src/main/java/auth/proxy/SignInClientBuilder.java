package auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.j;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.internal.e_2;

final class SignInClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {

    SignInClientBuilder() {}

    @Override
    public final com.google.android.gms.common.api.a_2.f_2 a(Context context, Looper looper, e_2 clientSettings, Object options, f_2.a_2 connectionCallbacks, f_2.b_2 connectionFailedListener) {
        GoogleSignInOptions signOptions = (GoogleSignInOptions) options;
        return new j(context, looper, clientSettings, signOptions, connectionCallbacks, connectionFailedListener);
    }

}
