/*
 * Carries a single Chat, held in a final field and read back unchanged.
 */
package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.Chat;

public final class ChatDeletedEvent {
    private final Chat item;

    public ChatDeletedEvent(Chat chat) {
        this.item = chat;
    }

    public final Chat getItem() {
        return this.item;
    }
}
