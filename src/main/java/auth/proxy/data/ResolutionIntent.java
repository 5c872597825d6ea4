/*
 * Wraps a non-null PendingIntent as a safe parcelable. writeToParcel stores the intent as field 1
 * inside an object header, and CREATOR rebuilds instances from a parcel.
 */
package auth.proxy.data;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ResolutionIntent extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {

    private final PendingIntent pendingIntent;

    public ResolutionIntent(PendingIntent pendingIntent) {
        // Rejects null at construction, so getPendingIntent never returns null.
        Preconditions.checkNotNull(pendingIntent);
        this.pendingIntent = pendingIntent;
    }

    /**
     * Retrieves the pending intent.
     *
     * @return The pending intent.
     */
    public final PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The start offset lets finishObjectHeader write the total length that readers use to find
        // the end of the object.
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeParcelable(dest, 1, getPendingIntent(), flags, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    public static final Parcelable.Creator<ResolutionIntent> CREATOR = new ResolutionIntentCreator();

}
