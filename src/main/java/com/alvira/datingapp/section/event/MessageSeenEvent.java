package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.Message;

public final class MessageSeenEvent {
    private final Message message;

    public MessageSeenEvent(Message message) {
        this.message = message;
    }

    public final Message getMessage() {
        return this.message;
    }
}
