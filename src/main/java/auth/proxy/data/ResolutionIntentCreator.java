/*
 * Rebuilds a ResolutionIntent holding one PendingIntent from a SafeParcel-encoded Parcel;
 * everything but field 1 is skipped, so a parcel without field 1 yields a ResolutionIntent with a
 * null PendingIntent.
 */
package auth.proxy.data;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates ResolutionIntent objects from parcels.
 */
public final class ResolutionIntentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    // The nested object's size comes from the header, and that stretch of the
                    // parcel is handed to PendingIntent.CREATOR to unmarshal.
                    pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResolutionIntent(pendingIntent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResolutionIntent[size];
    }

}
