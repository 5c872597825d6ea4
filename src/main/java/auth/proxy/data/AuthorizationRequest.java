package auth.proxy.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable parcelable request. Offline access and ID token settings are never null; the account
 * name may be null when unknown.
 */
public final class AuthorizationRequest extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {

    private final OfflineAccessRequest offlineAccess;
    private final IdTokenRequest idTokenRequest;
    private final String accountName;
    private final boolean forceCodeForRefreshToken;
    /**
     * Creates a new AuthorizationRequest instance.
     *
     * @param offlineAccess Offline access settings
     * @param idTokenRequest ID token request settings
     * @param accountName Account name of user if known
     * @param forceCodeForRefreshToken Whether a code is forced for the refresh token
     */
    AuthorizationRequest(OfflineAccessRequest offlineAccess, IdTokenRequest idTokenRequest, String accountName,
                         boolean forceCodeForRefreshToken) {
        // Package-private; callers go through Builder, whose defaults already satisfy both null
        // checks.
        Preconditions.checkNotNull(offlineAccess);
        this.offlineAccess = offlineAccess;
        Preconditions.checkNotNull(idTokenRequest);
        this.idTokenRequest = idTokenRequest;
        this.accountName = accountName;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
    }

    /**
     * Creates a builder from a non-null existing AuthorizationRequest.
     *
     * @return Request Builder
     */
    public static Builder toBuilder(AuthorizationRequest request) {
        // The copy is equal to the source. A null account name is skipped because the builder
        // already starts with null.
        Preconditions.checkNotNull(request);
        Builder builder = builder();
        builder.setOfflineAccess(request.getOfflineAccess());
        builder.setIdTokenRequest(request.getIdTokenRequest());
        builder.setForceCodeForRefreshToken(request.forceCodeForRefreshToken);
        String accountName = request.accountName;
        if (accountName != null) {
            builder.setAccountName(accountName);
        }
        return builder;
    }

    /**
     * Returns a sorted copy, so two requests with the same scopes in different order are equal and
     * hash alike; the caller's list is not modified. Null and empty both become null, so they
     * compare equal too. Example: ["b", "a"] becomes ["a", "b"], and [] becomes null. With two or
     * more entries, a null element makes the sort throw NullPointerException.
     */
    private static List<String> sortScopes(List<String> scopes) {
        if (scopes == null || scopes.isEmpty()) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>(scopes);
        Collections.sort(result);
        return result;
    }

    /**
     * The creator of AuthorizationRequest objects.
     */
    public static final Parcelable.Creator<AuthorizationRequest> CREATOR = new AuthorizationRequestCreator();

    /**
     * Returns a new Builder instance for making AuthorizationRequest objects
     *
     * @return Request Building Object
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Controls equality.
     *
     * @param obj the object
     * @return is equal
     */
    @Override
    public final boolean equals(Object obj) {
        // Also false for null.
        if (!(obj instanceof AuthorizationRequest)) {
            return false;
        }
        AuthorizationRequest other = (AuthorizationRequest) obj;
        // Compares the same four fields hashCode uses; add a field to both or neither.
        return Objects.equal(this.offlineAccess, other.offlineAccess)
                && Objects.equal(this.idTokenRequest, other.idTokenRequest)
                && Objects.equal(this.accountName, other.accountName)
                && this.forceCodeForRefreshToken == other.forceCodeForRefreshToken;
    }

    public final IdTokenRequest getIdTokenRequest() {
        return this.idTokenRequest;
    }

    public final OfflineAccessRequest getOfflineAccess() {
        return this.offlineAccess;
    }

    public final boolean isForceCodeForRefreshToken() {
        return this.forceCodeForRefreshToken;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.offlineAccess, this.idTokenRequest, this.accountName, this.forceCodeForRefreshToken);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Field numbers 1 to 4 identify each value in the parcel and must stay matched to what
        // AuthorizationRequestCreator reads.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeParcelable(out, 1, getOfflineAccess(), flags, false);
        SafeParcelWriter.writeParcelable(out, 2, getIdTokenRequest(), flags, false);
        // With the last argument false, a null account name writes no field at all.
        SafeParcelWriter.writeString(out, 3, this.accountName, false);
        SafeParcelWriter.writeBoolean(out, 4, isForceCodeForRefreshToken());
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    /**
     * Builds an AuthorizationRequest object.
     */
    public final static class Builder {

        private OfflineAccessRequest offlineAccess;
        private IdTokenRequest idTokenRequest;
        private String accountName;
        private boolean forceCodeForRefreshToken;

        /**
         * Creates a new Builder instance.
         */
        public Builder() {
            // Defaults are offline access off and no ID token, so build() works with no setter
            // called.
            OfflineAccessRequest.Builder offlineBuilder = OfflineAccessRequest.builder();
            offlineBuilder.setOfflineAccess(false);
            this.offlineAccess = offlineBuilder.build();
            IdTokenRequest.Builder idTokenBuilder = IdTokenRequest.builder();
            // Leaving the ID token unrequested lets IdTokenRequest accept the null server client
            // ID.
            idTokenBuilder.setRequestIdToken(false);
            this.idTokenRequest = idTokenBuilder.build();
        }

        /**
         * Sets the ID token request settings.
         *
         * @param request ID Token Request Object
         * @return Request Building Pattern
         */
        public final Builder setIdTokenRequest(IdTokenRequest request) {
            // Null is rejected at set time, so build() cannot fail later on this field.
            Preconditions.checkNotNull(request);
            this.idTokenRequest = request;
            return this;
        }

        /**
         * Sets the offline access settings.
         *
         * @param offlineAccess User offline access
         * @return Request Building Pattern
         */
        public final Builder setOfflineAccess(OfflineAccessRequest offlineAccess) {
            Preconditions.checkNotNull(offlineAccess);
            this.offlineAccess = offlineAccess;
            return this;
        }

        /**
         * Set the account name of the user, if known.
         *
         * @param accountName Account user-name
         * @return Request Building Pattern
         */
        public final Builder setAccountName(String accountName) {
            // Null is allowed and means the account is not known.
            this.accountName = accountName;
            return this;
        }

        /**
         * Sets whether a code is forced for the refresh token.
         *
         * @param forceCodeForRefreshToken Force code flag
         * @return Request Building Pattern
         */
        public final Builder setForceCodeForRefreshToken(boolean forceCodeForRefreshToken) {
            // This builder defaults to false, unlike IdTokenRequest.Builder, which defaults to
            // true.
            this.forceCodeForRefreshToken = forceCodeForRefreshToken;
            return this;
        }

        /**
         * Builds the object.
         */
        public final AuthorizationRequest build() {
            return new AuthorizationRequest(this.offlineAccess, this.idTokenRequest, this.accountName,
                    this.forceCodeForRefreshToken);
        }
    }

    /**
     * Offline access settings of an AuthorizationRequest.
     */
    public final static class OfflineAccessRequest extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
        private final boolean offlineAccess;

        OfflineAccessRequest(boolean offlineAccess) {
            this.offlineAccess = offlineAccess;
        }

        public final boolean isOfflineAccess() {
            return this.offlineAccess;
        }

        /**
         * Creates a new Builder instance for making OfflineAccessRequest objects.
         *
         * @return Offline Access Constructor
         */
        public static Builder builder() {
            return new Builder();
        }

        /**
         * The creator of OfflineAccessRequest objects.
         */
        public static final Parcelable.Creator<OfflineAccessRequest> CREATOR = new OfflineAccessRequestCreator();

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof OfflineAccessRequest)) {
                return false;
            }
            OfflineAccessRequest otherOptions = (OfflineAccessRequest) obj;
            return this.offlineAccess == otherOptions.offlineAccess;
        }

        @Override
        public final int hashCode() {
            return Objects.hashCode(this.offlineAccess);
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int start = SafeParcelWriter.beginObjectHeader(out);
            // Field number 1 must stay matched to what OfflineAccessRequest's creator reads.
            SafeParcelWriter.writeBoolean(out, 1, isOfflineAccess());
            SafeParcelWriter.finishObjectHeader(out, start);
        }

        /**
         * Builds an OfflineAccessRequest object.
         */
        public final static class Builder {
            private boolean offlineAccess = false;

            /**
             * Sets whether to access user offline.
             *
             * @param offlineAccess Offline Acccess Boolean
             * @return Offline Access Builder Pattern
             */
            public final Builder setOfflineAccess(boolean offlineAccess) {
                this.offlineAccess = offlineAccess;
                return this;
            }

            public final OfflineAccessRequest build() {
                return new OfflineAccessRequest(this.offlineAccess);
            }
        }
    }

    /**
     * Represents the parameters for requesting a user ID token.
     */
    public final static class IdTokenRequest extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
        private final boolean requestIdToken;
        private final String serverClientId;
        private final String accountName;
        private final boolean forceCodeForRefreshToken;
        private final List<String> scopes;
        private final String hostedDomain;

        /**
         * Creates a new IdTokenRequest instance.
         *
         * @param requestIdToken Whether an ID token is requested
         * @param serverClientId Server client ID, required if an ID token is requested
         * @param accountName Account name of user if known
         * @param forceCodeForRefreshToken Whether a code is forced for the refresh token
         * @param hostedDomain Hosted domain
         * @param scopes Scopes to request, stored sorted
         */
        IdTokenRequest(boolean requestIdToken, String serverClientId, String accountName,
                       boolean forceCodeForRefreshToken, String hostedDomain, List<String> scopes) {
            this.requestIdToken = requestIdToken;
            // The server client ID is required only when an ID token is requested; otherwise null
            // is kept as is.
            if (requestIdToken) {
                Preconditions.checkNotNull(serverClientId, "serverClientId must be provided if Google ID tokens are requested");
            }
            this.serverClientId = serverClientId;
            this.accountName = accountName;
            this.forceCodeForRefreshToken = forceCodeForRefreshToken;
            // Scopes are always stored sorted, or null when none are given.
            this.scopes = AuthorizationRequest.sortScopes(scopes);
            this.hostedDomain = hostedDomain;
        }

        /**
         * Builder that constructs this objects.
         *
         * @return ID Token Request Builder Pattern
         */
        public static Builder builder() {
            return new Builder();
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof IdTokenRequest)) {
                return false;
            }
            IdTokenRequest otherOptions = (IdTokenRequest) obj;
            // Scopes compare in sorted form, so input order never affects equality.
            return this.requestIdToken == otherOptions.requestIdToken
                    && Objects.equal(this.serverClientId, otherOptions.serverClientId)
                    && Objects.equal(this.accountName, otherOptions.accountName)
                    && this.forceCodeForRefreshToken == otherOptions.forceCodeForRefreshToken
                    && Objects.equal(this.hostedDomain, otherOptions.hostedDomain)
                    && Objects.equal(this.scopes, otherOptions.scopes);
        }

        public final boolean isForceCodeForRefreshToken() {
            return this.forceCodeForRefreshToken;
        }

        public final List<String> getScopes() {
            return this.scopes;
        }

        public final String getAccountName() {
            return this.accountName;
        }

        @Override
        public final int hashCode() {
            return Objects.hashCode(this.requestIdToken, this.serverClientId, this.accountName,
                    this.forceCodeForRefreshToken, this.hostedDomain, this.scopes);
        }

        public final String getServerClientId() {
            return this.serverClientId;
        }

        public final boolean isRequestIdToken() {
            return this.requestIdToken;
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            // Field numbers 1 to 6 must stay matched to what IdTokenRequestCreator reads. Null
            // strings and a null scope list are left out of the parcel.
            int start = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeBoolean(out, 1, isRequestIdToken());
            SafeParcelWriter.writeString(out, 2, getServerClientId(), false);
            SafeParcelWriter.writeString(out, 3, getAccountName(), false);
            SafeParcelWriter.writeBoolean(out, 4, isForceCodeForRefreshToken());
            SafeParcelWriter.writeString(out, 5, this.hostedDomain, false);
            SafeParcelWriter.writeStringList(out, 6, getScopes(), false);
            SafeParcelWriter.finishObjectHeader(out, start);
        }

        /**
         * Builds IdTokenRequest parameters.
         */
        public final static class Builder {
            private boolean requestIdToken = false;
            private String serverClientId = null;
            private String accountName = null;
            /**
             * Defaults to true, unlike AuthorizationRequest.Builder, which defaults to false.
             */
            private boolean forceCodeForRefreshToken = true;

            /**
             * Sets whether an ID token is requested.
             *
             * @param value Should Request ID token.
             * @return ID Token Request Builder
             */
            public final Builder setRequestIdToken(boolean value) {
                this.requestIdToken = value;
                return this;
            }

            /**
             * Sets the server client ID; it must not be empty.
             *
             * @param serverClientId Server Client ID to Request
             * @return ID Token Request Builder
             */
            public final Builder setServerClientId(String serverClientId) {
                // Rejects null or an empty string when set rather than at build().
                this.serverClientId = Preconditions.checkNotEmpty(serverClientId);
                return this;
            }

            /**
             * Sets whether a code is forced for the refresh token.
             *
             * @param forceCodeForRefreshToken Force code flag
             * @return ID Token Request Builder
             */
            public final Builder setForceCodeForRefreshToken(boolean forceCodeForRefreshToken) {
                this.forceCodeForRefreshToken = forceCodeForRefreshToken;
                return this;
            }

            /**
             * Builds the IdTokenRequest object.
             *
             * @return ID Token Request
             */
            public final IdTokenRequest build() {
                // Hosted domain and scopes are always null from this builder, so the stored scopes
                // are null too.
                return new IdTokenRequest(requestIdToken, serverClientId, accountName, forceCodeForRefreshToken,
                        null, null);
            }
        }

        /**
         * The creator of IdTokenRequest objects.
         */
        public static final Parcelable.Creator<IdTokenRequest> CREATOR = new IdTokenRequestCreator();
    }
}
