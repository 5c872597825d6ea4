/*
 * Binder interface with a single call, getInstallReferrer, which exchanges a Bundle for a Bundle.
 * Callers pass an IBinder to Stub.asInterface. In the same process they get the local
 * implementation directly, and otherwise a Proxy that sends the call across processes. On the
 * receiving side, Stub answers only the first transaction code.
 */
package app.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.a.a;
import com.google.android.a.b;
import com.google.android.a.c;

public interface InstallReferrerService extends IInterface {
    abstract class Stub extends b implements InstallReferrerService {
        public static InstallReferrerService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            // A non-null local interface means the binder lives in this process, so the call can
            // skip marshalling.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if ((localInterface instanceof InstallReferrerService))
                return (InstallReferrerService) localInterface;
            return new Proxy(binder);
        }

        @Override
        protected boolean a(int code, Parcel data, Parcel reply) throws RemoteException {
            // Any other code returns false, which reports the transaction as not handled.
            if (code != IBinder.FIRST_CALL_TRANSACTION)
                return false;
            Bundle bundle = getInstallReferrer(c.a(data, Bundle.CREATOR));
            // The no-exception marker has to come before the result, because the caller checks for
            // it before reading the Bundle.
            reply.writeNoException();
            c.c(reply, bundle);
            return true;
        }

        public static class Proxy extends a implements InstallReferrerService {
            Proxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel localParcel = a();
                c.b(localParcel, bundle);
                localParcel = b(localParcel);
                bundle = c.a(localParcel, Bundle.CREATOR);
                // The reply parcel is recycled once the Bundle has been read, so it must not be
                // touched afterwards.
                localParcel.recycle();
                return bundle;
            }
        }
    }

    Bundle getInstallReferrer(Bundle paramBundle) throws RemoteException;
}
