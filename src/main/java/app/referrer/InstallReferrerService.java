package app.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import c.b.a.a.a_2;
import c.b.a.a.b_2;
import c.b.a.a.c_2;

public interface InstallReferrerService extends IInterface {
    abstract class Stub extends b_2 implements InstallReferrerService {
        public static InstallReferrerService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if ((localInterface instanceof InstallReferrerService))
                return (InstallReferrerService) localInterface;
            return new Proxy(binder);
        }

        public static class Proxy extends a_2 implements InstallReferrerService {
            Proxy(IBinder binder) {
                super(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel localParcel = n();
                c_2.a(localParcel, bundle);
                localParcel = a(localParcel);
                bundle = c_2.a(localParcel, Bundle.CREATOR);
                localParcel.recycle();
                return bundle;
            }
        }
    }

    Bundle getInstallReferrer(Bundle paramBundle) throws RemoteException;
}
