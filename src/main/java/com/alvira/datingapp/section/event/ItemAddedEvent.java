package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.Chat;

public final class ItemAddedEvent {
    private final Chat item;

    public ItemAddedEvent(Chat chat) {
        this.item = chat;
    }

    public final Chat getItem() {
        return this.item;
    }
}
