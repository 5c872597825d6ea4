package auth.proxy.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class UserProfile extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {

    private final String userId;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri photoUri;
    private final String locale;
    private final String email;

    public UserProfile(String userId, String displayName, String givenName, String familyName, Uri photoUri,
                       String locale, String email) {
        this.userId = Preconditions.checkNotEmpty(userId);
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
        return Objects.equal(this.userId, userProfile.userId)
                && Objects.equal(this.displayName, userProfile.displayName)
                && Objects.equal(this.givenName, userProfile.givenName)
                && Objects.equal(this.familyName, userProfile.familyName)
                && Objects.equal(this.photoUri, userProfile.photoUri)
                && Objects.equal(this.locale, userProfile.locale)
                && Objects.equal(this.email, userProfile.email);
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
        return Objects.hashCode(this.userId, this.displayName, this.givenName, this.familyName, this.photoUri,
                this.locale, this.email);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, getUserId(), false);
        SafeParcelWriter.writeString(out, 2, getDisplayName(), false);
        SafeParcelWriter.writeString(out, 3, getGivenName(), false);
        SafeParcelWriter.writeString(out, 4, getFamilyName(), false);
        SafeParcelWriter.writeParcelable(out, 5, getPhotoUri(), flags, false);
        SafeParcelWriter.writeString(out, 6, getLocale(), false);
        SafeParcelWriter.writeString(out, 7, getEmail(), false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    public static final Parcelable.Creator<UserProfile> CREATOR = new UserProfileCreator();
}
