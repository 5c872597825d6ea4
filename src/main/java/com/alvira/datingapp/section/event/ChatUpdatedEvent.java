/*
 * Carries a single Chat, held in a final field and read back unchanged.
 */
package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.Chat;

public final class ChatUpdatedEvent {
    private final Chat item;

    public ChatUpdatedEvent(Chat chat) {
        this.item = chat;
    }

    public final Chat getItem() {
        return this.item;
    }
}
