package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.Chat;

public final class ItemRemovedEvent {
    private final Chat item;

    public ItemRemovedEvent(Chat chat) {
        this.item = chat;
    }

    public final Chat getItem() {
        return this.item;
    }
}
