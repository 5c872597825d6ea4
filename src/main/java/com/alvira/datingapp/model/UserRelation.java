/*
 * Pairs a User with the interaction state between that user and the current one, plus a local id
 * and an update time. The nested factory builds a relation from a state and a User, taking
 * partnerId and updatedAt from that user, so both stay in line with it when made that way.
 */
package com.alvira.datingapp.model;

import com.alvira.datingapp.model.enums.InteractionType;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserRelation {
    /**
     * A single shared factory instance; its public constructor takes a marker argument that is
     * ignored and calls the private one.
     */
    public static final UserRelationFactory factory = new UserRelationFactory(null);
    private long localId;
    private long updatedAt;
    private InteractionType state = InteractionType.NONE;
    private String partnerId = "";

    /**
     * Only user has an explicit JSON name; Gson maps the other instance fields under their own
     * names.
     */
    @SerializedName("user")
    private User user = new User();

    public final String getPartnerId() {
        return this.partnerId;
    }

    public final InteractionType getState() {
        return this.state;
    }

    public final long getLocalId() {
        return this.localId;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    public final User getUser() {
        return this.user;
    }

    public final void setPartnerId(String str) {
        this.partnerId = str;
    }

    public final void setState(InteractionType interactionType) {
        this.state = interactionType;
    }

    public final void setLocalId(long j) {
        this.localId = j;
    }

    public final void setUpdatedAt(long j) {
        this.updatedAt = j;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final static class UserRelationFactory {
        private UserRelationFactory() {
        }public final UserRelation create(InteractionType interactionType, User user) {
            // localId is not set here and stays 0; the relation keeps the given User object rather
            // than a copy.
            UserRelation userRelation = new UserRelation();
            userRelation.setState(interactionType);
            userRelation.setUpdatedAt(user.getTimestamp());
            userRelation.setPartnerId(user.getUserId());
            userRelation.setUser(user);
            return userRelation;
        }

        public UserRelationFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
