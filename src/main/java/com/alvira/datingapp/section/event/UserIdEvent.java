package com.alvira.datingapp.section.event;

public final class UserIdEvent {
    private final String userId;

    public UserIdEvent(String userId) {
        this.userId = userId;
    }

    public final String getUserId() {
        return this.userId;
    }
}
