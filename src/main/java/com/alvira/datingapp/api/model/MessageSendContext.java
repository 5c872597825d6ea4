/*
 * Bundles a sent message with a user object into one value; the constructor takes the message
 * first, then the user, and neither is checked for null.
 */
package com.alvira.datingapp.api.model;

import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.model.User;

public final class MessageSendContext {
    private final User myUser;
    private final Message sentMessage;

    public MessageSendContext(Message sentMessage, User myUser) {
        this.sentMessage = sentMessage;
        this.myUser = myUser;
    }

    public final User getMyUser() {
        return this.myUser;
    }

    public final Message getSentMessage() {
        return this.sentMessage;
    }
}
