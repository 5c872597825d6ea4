package auth.proxy.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.n;
import com.google.android.gms.common.internal.p;
import com.google.android.gms.common.internal.r.c_2;

public final class UserProfile extends com.google.android.gms.common.internal.r.a_2 {

    private final String userId;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri photoUri;
    private final String locale;
    private final String email;

    public UserProfile(String userId, String displayName, String givenName, String familyName, Uri photoUri,
                       String locale, String email) {
        this.userId = p.b(userId);
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUri = photoUri;
        this.locale = locale;
        this.email = email;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof UserProfile)) {
            return false;
        }
        UserProfile userProfile = (UserProfile) obj;
        return n.a(this.userId, userProfile.userId)
                && n.a(this.displayName, userProfile.displayName)
                && n.a(this.givenName, userProfile.givenName)
                && n.a(this.familyName, userProfile.familyName)
                && n.a(this.photoUri, userProfile.photoUri)
                && n.a(this.locale, userProfile.locale)
                && n.a(this.email, userProfile.email);
    }

    /**
     * Returns the user's full name.
     *
     * @return The user's full name.
     */
    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Returns the user's family name.
     *
     * @return The user's family name.
     */
    public final String getFamilyName() {
        return this.familyName;
    }

    /**
     * Returns the user's given name.
     *
     * @return The user's given name.
     */
    public final String getGivenName() {
        return this.givenName;
    }

    /**
     * Returns the user's email address.
     *
     * @return The user's email address.
     */
    public final String getEmail() {
        return this.email;
    }

    /**
     * Returns the user's ID.
     *
     * @return The user's ID.
     */
    public final String getUserId() {
        return this.userId;
    }

    /**
     * Returns the user's locale.
     *
     * @return The user's locale.
     */
    public final String getLocale() {
        return this.locale;
    }

    /**
     * Returns a URI for the user's profile photo.
     *
     * @return A URI for the user's profile photo.
     */
    public final Uri getPhotoUri() {
        return this.photoUri;
    }

    @Override
    public final int hashCode() {
        return n.a(this.userId, this.displayName, this.givenName, this.familyName, this.photoUri,
                this.locale, this.email);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = c_2.a(out);
        c_2.a(out, 1, getUserId(), false);
        c_2.a(out, 2, getDisplayName(), false);
        c_2.a(out, 3, getGivenName(), false);
        c_2.a(out, 4, getFamilyName(), false);
        c_2.a(out, 5, getPhotoUri(), flags, false);
        c_2.a(out, 6, getLocale(), false);
        c_2.a(out, 7, getEmail(), false);
        c_2.a(out, start);
    }

    public static final Parcelable.Creator<UserProfile> CREATOR = new UserProfileCreator();
}
