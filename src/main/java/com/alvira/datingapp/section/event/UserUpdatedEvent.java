/*
 * Carries a single User, stored in a final field and read back unchanged.
 */
package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.User;

public final class UserUpdatedEvent {
    private final User user;

    public UserUpdatedEvent(User user) {
        this.user = user;
    }

    public final User getUser() {
        return this.user;
    }
}
