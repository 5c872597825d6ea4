package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.User;

public final class UserEvent {
    private final User user;

    public UserEvent(User user) {
        this.user = user;
    }

    public final User getUser() {
        return this.user;
    }
}
