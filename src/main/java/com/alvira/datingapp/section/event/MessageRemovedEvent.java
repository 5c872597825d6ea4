package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.Message;

public final class MessageRemovedEvent {
    private final Message message;

    public MessageRemovedEvent(Message message) {
        this.message = message;
    }

    public final Message getMessage() {
        return this.message;
    }
}
