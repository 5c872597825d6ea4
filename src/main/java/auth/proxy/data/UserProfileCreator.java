/*
 * Rebuilds a UserProfile from a SafeParcel-encoded Parcel. Field ids 1 to 7 map in order to the
 * seven constructor arguments: six are strings, and id 5 is a Uri unmarshalled through
 * Uri.CREATOR. Any field left out of the parcel stays null, so the result can carry any subset of
 * values, and ids outside 1 to 7 are skipped.
 */
package auth.proxy.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates UserProfile objects from parcels.
 */
public final class UserProfileCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String userId = null;
        String displayName = null;
        String givenName = null;
        String familyName = null;
        Uri photoUri = null;
        String locale = null;
        String email = null;
        // Each read advances dataPosition by that field's encoded length, so the loop ends when
        // the position reaches the end taken from the object header.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    userId = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    givenName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    familyName = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    photoUri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 6:
                    locale = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order must match the field-id order above; swapping two strings would still
        // compile but would mislabel the profile.
        return new UserProfile(userId, displayName, givenName, familyName, photoUri, locale, email);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserProfile[size];
    }

}
