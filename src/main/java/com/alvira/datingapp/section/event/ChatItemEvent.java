package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.Chat;

public final class ChatItemEvent {
    private final Chat item;

    public ChatItemEvent(Chat chat) {
        this.item = chat;
    }

    public final Chat getItem() {
        return this.item;
    }
}
