package auth.proxy.data;

import android.os.Bundle;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Optional API options holding one session id. The public constructor accepts null or empty ids;
 * only the builder's setter rejects them.
 */
public final class SignInOptions implements com.google.android.gms.common.api.Api.ApiOptions.Optional {

    private final String sessionId;

    /**
     * Creates a new SignInOptions.
     *
     * @param sessionId Session identifier
     */
    public SignInOptions(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns a SignInOptionsBuilder object.
     */
    public static SignInOptionsBuilder builder() {
        return new SignInOptionsBuilder();
    }

    /**
     * Converts object to a bundle.
     *
     * @return The argument bundle.
     */
    public final Bundle toBundle() {
        // The bundle is rebuilt on every call under the key "session_id"; a null id is stored as a
        // null value.
        Bundle bundle = new Bundle();
        bundle.putString("session_id", this.sessionId);
        return bundle;
    }

    /**
     * Returns the provided session ID.
     *
     * @return Session Identifier
     */
    public final String getSessionId() {
        return this.sessionId;
    }

    /**
     * Compares two objects for equality.
     *
     * @param obj The object to compare with
     *
     * @return true of objects are equal
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SignInOptions)) {
            return false;
        }
        // Equality depends only on the session id, and two null ids compare equal.
        return Objects.equal(this.sessionId, ((SignInOptions) obj).sessionId);
    }

    /**
     * Returns a hash code for this object.
     *
     * It follows the general contract of hashCode.
     *
     * @return the hash code
     */
    @Override
    public final int hashCode() {
        // Every instance hashes to the same value, which keeps equal objects on equal hashes
        // whatever their ids.
        return Objects.hashCode(SignInOptions.class);
    }

    /**
     * Builds a Proxy session.
     */
    public static class SignInOptionsBuilder {
        private String sessionId;

        /**
         * Instances come only from builder() or from().
         */
        private SignInOptionsBuilder() {}

        /**
         * A null id is skipped here, so copying options without an id yields a builder whose
         * build() also gives a null id.
         */
        public static SignInOptionsBuilder from(SignInOptions signInOptions) {
            SignInOptionsBuilder sessionBuilder = new SignInOptionsBuilder();
            String sessionId = signInOptions.getSessionId();
            if (sessionId != null) {
                sessionBuilder.setSessionId(sessionId);
            }
            return sessionBuilder;
        }

        /**
         * Sets the SignInOptions's session ID.
         *
         * @param sessionId Proxy session Identifier
         * @return Session Builder
         */
        public final SignInOptionsBuilder setSessionId(String sessionId) {
            // Throws IllegalArgumentException on a null or empty id.
            this.sessionId = Preconditions.checkNotEmpty(sessionId);
            return this;
        }

        /**
         * Builds the SignInOptions object.
         *
         * @return SignInOptions instance
         */
        public SignInOptions build() {
            // Without a prior setSessionId call, the result carries a null id.
            return new SignInOptions(this.sessionId);
        }
    }
}
