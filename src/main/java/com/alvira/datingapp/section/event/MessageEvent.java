package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.Message;

public final class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public final Message getMessage() {
        return this.message;
    }
}
