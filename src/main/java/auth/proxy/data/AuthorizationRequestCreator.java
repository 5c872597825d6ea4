/*
 * Decodes a safe-parcel encoded authorization request field by field and keeps defaults for absent
 * fields. It builds the request only after checking that reading stopped where the object header
 * said the object ends.
 */
package auth.proxy.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates AuthorizationRequest objects from parcels.
 */
public final class AuthorizationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the parcel position where this object's data ends, and the loop
        // below reads up to it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        AuthorizationRequest.OfflineAccessRequest offlineAccess = null;
        AuthorizationRequest.IdTokenRequest idTokenRequest = null;
        String accountName = null;
        // Stays false, and the three references stay null, when their fields are absent from the
        // parcel.
        boolean forceCodeForRefreshToken = false;
        // Fields may come in any order because each header carries its id and size; an id seen
        // twice keeps the last value read.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    offlineAccess = SafeParcelReader.createParcelable(parcel, header, AuthorizationRequest.OfflineAccessRequest.CREATOR);
                    break;
                case 2:
                    idTokenRequest = SafeParcelReader.createParcelable(parcel, header, AuthorizationRequest.IdTokenRequest.CREATOR);
                    break;
                case 3:
                    accountName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    forceCodeForRefreshToken = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their declared size so that extra fields do not
                    // stop decoding.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Confirms that reading stopped exactly at end, so a field running past the object is
        // reported instead of being accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthorizationRequest(offlineAccess, idTokenRequest, accountName, forceCodeForRefreshToken);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AuthorizationRequest[size];
    }

}
