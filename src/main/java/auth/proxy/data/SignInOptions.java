package auth.proxy.data;

import android.os.Bundle;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

public final class ProxySession implements com.google.android.gms.common.api.Api.ApiOptions.Optional {

    private final String sessionId;

    /**
     * Creates a new ProxySession.
     *
     * @param sessionId Session identifier
     */
    public ProxySession(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns a SessionBuilder object.
     */
    public static SessionBuilder builder() {
        return new SessionBuilder();
    }

    /**
     * Converts object to a bundle.
     *
     * @return The argument bundle.
     */
    public final Bundle toBundle() {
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
        if (!(obj instanceof ProxySession)) {
            return false;
        }
        return Objects.equal(this.sessionId, ((ProxySession) obj).sessionId);
    }

    /**
     *返回此对象的哈希代码
     *
     * 遵守合同通用合同 的hashCode。
     *
     * @return 哈希码
     */
    @Override
    public final int hashCode() {
        return Objects.hashCode(new Object[]{ProxySession.class});
    }

    /**
     * Builds a Proxy session.
     */
    public static class SessionBuilder {
        private String sessionId;

        private SessionBuilder() {}

        public static SessionBuilder from(ProxySession proxySession) {
            SessionBuilder sessionBuilder = new SessionBuilder();
            String sessionId = proxySession.getSessionId();
            if (sessionId != null) {
                sessionBuilder.setSessionId(sessionId);
            }
            return sessionBuilder;
        }

        /**
         * Sets the ProxySession's session ID.
         *
         * @param sessionId Proxy session Identifier
         * @return Session Builder
         */
        public final SessionBuilder setSessionId(String sessionId) {
            this.sessionId = Preconditions.checkNotEmpty(sessionId);
            return this;
        }

        /**
         * Builds the ProxySession object.
         *
         * @return ProxySession instance
         */
        public ProxySession build() {
            return new ProxySession(this.sessionId);
        }
    }
}
