package auth.proxy.data;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.p;
import com.google.android.gms.common.internal.r.c_2;

public final class ResolutionIntent extends com.google.android.gms.common.internal.r.a_2 {

    private final PendingIntent pendingIntent;

    public ResolutionIntent(PendingIntent pendingIntent) {
        p.a(pendingIntent);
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
        int start = c_2.a(dest);
        c_2.a(dest, 1, getPendingIntent(), flags, false);
        c_2.a(dest, start);
    }

    public static final Parcelable.Creator<ResolutionIntent> CREATOR = new ResolutionIntentCreator();

}
