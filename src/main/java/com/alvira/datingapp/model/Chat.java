/*
 * Holds one chat as mapped from JSON by Gson: its id, the free and support flags, the unread
 * count, the partner User and a snapshot of the last message's time, text and image.
 * updateFromMessage refreshes that snapshot from a Message, or resets it when there is none.
 */
package com.alvira.datingapp.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Chat {
    @SerializedName("chatId")
    private long chatId;
    @SerializedName("isFree")
    private boolean free;
    @SerializedName("supportChat")
    private boolean supportChat;
    @SerializedName("countNewMessages")
    private int countNewMessages;
    @SerializedName("user")
    private User user;
    /**
     * Set either from JSON, through setLastMessageTime, or by updateFromMessage.
     */
    @SerializedName("lastMessageTime")
    private long lastMessageTime;
    @SerializedName("lastMessageText")
    private String lastMessageText;
    @SerializedName("lastMessageImage")
    private String lastMessageImage;
    private boolean fullyLoaded;
    /**
     * Starts as an empty string, and setPartnerId rejects null, so the value stays non-null unless
     * Gson writes a JSON null into it.
     */
    private String partnerId = "";

    static {
        new Defaults(null);
    }

    public final void setCountNewMessages(int countNewMessages) {
        this.countNewMessages = countNewMessages;
    }

    public final void setChatId(long chatId) {
        this.chatId = chatId;
    }

    /**
     * A null message clears text and image but stamps lastMessageTime with the current millis
     * instead of zero. For example, passing null at time T leaves text null, image null and time
     * T.
     */
    public final void updateFromMessage(@Nullable Message lastChatMessage) {
        if (lastChatMessage != null) {
            this.lastMessageTime = lastChatMessage.getTimestamp();
            this.lastMessageText = lastChatMessage.getMessage();
            this.lastMessageImage = lastChatMessage.getImage();
            return;
        }
        this.lastMessageText = null;
        this.lastMessageImage = null;
        this.lastMessageTime = System.currentTimeMillis();
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final void setPartnerId(@NotNull String partnerId) {
        Intrinsics.checkParameterIsNotNull(partnerId, "<set-?>");
        this.partnerId = partnerId;
    }

    public final void setFullyLoaded(boolean fullyLoaded) {
        this.fullyLoaded = fullyLoaded;
    }

    public final boolean isFullyLoaded() {
        return this.fullyLoaded;
    }

    public final long getChatId() {
        return this.chatId;
    }

    public final void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public final void setLastMessageImage(String lastMessageImage) {
        this.lastMessageImage = lastMessageImage;
    }

    public final void setFree(boolean free) {
        this.free = free;
    }

    public final int getCountNewMessages() {
        return this.countNewMessages;
    }

    public final void setLastMessageText(String lastMessageText) {
        this.lastMessageText = lastMessageText;
    }

    public final void setSupportChat(boolean supportChat) {
        this.supportChat = supportChat;
    }

    public final String getPartnerId() {
        return this.partnerId;
    }

    public final String getLastMessageImage() {
        return this.lastMessageImage;
    }

    public final String getLastMessageText() {
        return this.lastMessageText;
    }

    public final long getLastMessageTime() {
        return this.lastMessageTime;
    }

    public final User getUser() {
        return this.user;
    }

    public final boolean isFree() {
        return this.free;
    }

    public final boolean isSupportChat() {
        return this.supportChat;
    }

    public static final class Defaults {
        private Defaults() {
        }

        public Defaults(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
