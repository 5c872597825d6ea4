package com.alvira.datingapp.model;

import com.alvira.datingapp.model.enums.InteractionType;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserSession {
    public static final UserSessionFactory factory = new UserSessionFactory(null);
    private long timestamp;
    private long updatedAt;
    private InteractionType state = InteractionType.NONE;
    private String label = "";

    @SerializedName("user")
    private User user = new User();

    public final String getLabel() {
        return this.label;
    }

    public final InteractionType getState() {
        return this.state;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    public final User getUser() {
        return this.user;
    }

    public final void setLabel(String str) {
        this.label = str;
    }

    public final void setState(InteractionType interactionType) {
        this.state = interactionType;
    }

    public final void setTimestamp(long j) {
        this.timestamp = j;
    }

    public final void setUpdatedAt(long j) {
        this.updatedAt = j;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final static class UserSessionFactory {
        private UserSessionFactory() {
        }public final UserSession create(InteractionType interactionType, User user) {
            UserSession userSession = new UserSession();
            userSession.setState(interactionType);
            userSession.setUpdatedAt(user.getTimestamp());
            userSession.setLabel(user.getUserId());
            userSession.setUser(user);
            return userSession;
        }

        public UserSessionFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
