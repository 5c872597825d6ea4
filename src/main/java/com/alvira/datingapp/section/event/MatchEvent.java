/*
 * Carries a single user id string, set once in the constructor and read back.
 */
package com.alvira.datingapp.section.event;

public final class MatchEvent {
    private final String userId;

    public MatchEvent(String userId) {
        this.userId = userId;
    }

    public final String getUserId() {
        return this.userId;
    }
}
