/*
 * Carries a single Message, stored in a final field by the constructor and returned unchanged by
 * its getter.
 */
package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.Message;

public final class MessageAddedEvent {
    private final Message message;

    public MessageAddedEvent(Message message) {
        this.message = message;
    }

    public final Message getMessage() {
        return this.message;
    }
}
