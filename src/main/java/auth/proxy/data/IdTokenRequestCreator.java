/*
 * Rebuilds an AuthorizationRequest.IdTokenRequest from a SafeParcel-encoded Parcel.
 * createFromParcel reads the object header to learn where the object ends, then walks tagged
 * fields, switching on the id in each header, and checks it stopped exactly at that end before
 * passing the six values to the constructor. Fields absent from the parcel keep their defaults,
 * false or null.
 */
package auth.proxy.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

/**
 * Creates IdTokenRequest objects from parcels.
 */
public final class IdTokenRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The value is the absolute position just past this object, so the loop below stops there
        // and leaves any data written after it for the caller.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean requestIdToken = false;
        String serverClientId = null;
        String accountName = null;
        boolean forceCodeForRefreshToken = false;
        String hostedDomain = null;
        List<String> scopes = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    requestIdToken = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    serverClientId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    accountName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    forceCodeForRefreshToken = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    hostedDomain = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    scopes = SafeParcelReader.createStringList(parcel, header);
                    break;
                // An unknown id is skipped by the size in its header, so a writer that adds fields
                // under new ids still parses here.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthorizationRequest.IdTokenRequest(requestIdToken, serverClientId, accountName,
                forceCodeForRefreshToken, hostedDomain, scopes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AuthorizationRequest.IdTokenRequest[size];
    }

}
