package auth.proxy;

import android.content.Context;
import android.os.Looper;

import c.b.a.d.d.b.q;

import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.internal.e_2;

final class AuthClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {

    AuthClientBuilder() {}

    @Override
    public final com.google.android.gms.common.api.a_2.f_2 a(final Context context, final Looper looper, final e_2 clientSettings, final Object options, final f_2.a_2 connectionCallbacks, final f_2.b_2 connectionFailedListener) {
        final c.b.a.d.a.a.a_2.a_3 apiOptions = (c.b.a.d.a.a.a_2.a_3) options;
        return new q(context, looper, clientSettings, apiOptions, connectionCallbacks, connectionFailedListener);
    }

}
