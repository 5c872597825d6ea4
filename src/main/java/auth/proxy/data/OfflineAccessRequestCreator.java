/*
 * Rebuilds an AuthorizationRequest.OfflineAccessRequest from a SafeParcel-encoded Parcel: only
 * field 1, a boolean, is read, and it stays false if absent, while any other field is skipped.
 */
package auth.proxy.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates OfflineAccessRequest objects from parcels.
 */
public final class OfflineAccessRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean offlineAccess = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    offlineAccess = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if the fields read did not end exactly at the length given in the header, instead
        // of returning an object built from misaligned data.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthorizationRequest.OfflineAccessRequest(offlineAccess);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AuthorizationRequest.OfflineAccessRequest[size];
    }

}
