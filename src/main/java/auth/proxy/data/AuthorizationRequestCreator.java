package auth.proxy.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.r.b_2;

/**
 * Creates AuthorizationRequest objects from parcels.
 */
public final class AuthorizationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = b_2.b(parcel);
        AuthorizationRequest.OfflineAccessRequest offlineAccess = null;
        AuthorizationRequest.IdTokenRequest idTokenRequest = null;
        String accountName = null;
        boolean forceCodeForRefreshToken = false;
        while (parcel.dataPosition() < end) {
            int header = b_2.a(parcel);
            switch (b_2.a(header)) {
                case 1:
                    offlineAccess = b_2.a(parcel, header, AuthorizationRequest.OfflineAccessRequest.CREATOR);
                    break;
                case 2:
                    idTokenRequest = b_2.a(parcel, header, AuthorizationRequest.IdTokenRequest.CREATOR);
                    break;
                case 3:
                    accountName = b_2.b(parcel, header);
                    break;
                case 4:
                    forceCodeForRefreshToken = b_2.e(parcel, header);
                    break;
                default:
                    b_2.q(parcel, header);
            }
        }
        b_2.d(parcel, end);
        return new AuthorizationRequest(offlineAccess, idTokenRequest, accountName, forceCodeForRefreshToken);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AuthorizationRequest[size];
    }

}
