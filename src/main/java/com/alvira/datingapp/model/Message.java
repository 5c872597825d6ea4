/*
 * Holds one chat message: fields read from or written to JSON under their @SerializedName keys,
 * with local delivery state alongside them. Callers fill it through the setters. type starts as
 * GiftKind.MESSAGE, so a message becomes another kind only when setType is called or the JSON
 * supplies a type. The ShopItem object and shopItemId are stored separately and neither is derived
 * from the other, so callers must keep them in step.
 */
package com.alvira.datingapp.model;

import com.alvira.datingapp.model.enums.GiftKind;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class Message {
    private long cachedTime;
    private boolean delivered;
    private ShopItem details;
    private int retryCount;
    private User sender;
    private int status;
    /**
     * localId and messageId are separate longs; messageId stays 0 until setMessageId is called or
     * the JSON gives one.
     */
    private long localId;
    @SerializedName("messageId")
    private long messageId;
    /**
     * Both ids start as empty strings and their setters throw on null. clientMessageId, message
     * and image, by contrast, accept null.
     */
    @SerializedName("userId")
    private String userId = "";
    @SerializedName("foreignUserId")
    private String foreignUserId = "";
    @SerializedName("message")
    private String message;
    @SerializedName("image")
    private String image;
    @SerializedName("unread")
    private boolean unread;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("clientMessageId")
    private String clientMessageId;
    @SerializedName("shopItemId")
    private int shopItemId;
    @NotNull
    @SerializedName("type")
    private GiftKind type = GiftKind.MESSAGE;

    public final String getClientMessageId() {
        return this.clientMessageId;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public final void setShopItem(ShopItem details) {
        this.details = details;
    }

    public final void setSender(User sender) {
        this.sender = sender;
    }

    public final void setType(@NotNull GiftKind type) {
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.type = type;
    }

    public final void setClientMessageId(String clientMessageId) {
        this.clientMessageId = clientMessageId;
    }

    public final void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setCachedTime(long cachedTime) {
        this.cachedTime = cachedTime;
    }

    public final void setForeignUserId(@NotNull String foreignUserId) {
        Intrinsics.checkParameterIsNotNull(foreignUserId, "<set-?>");
        this.foreignUserId = foreignUserId;
    }

    public final void setUnread(boolean unread) {
        this.unread = unread;
    }

    public final boolean isDelivered() {
        return this.delivered;
    }

    public final User getSender() {
        return this.sender;
    }

    public final void setShopItemId(int shopItemId) {
        this.shopItemId = shopItemId;
    }

    public final void setLocalId(long localId) {
        this.localId = localId;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final String getForeignUserId() {
        return this.foreignUserId;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final long getMessageId() {
        return this.messageId;
    }

    public final void setUserId(@NotNull String userId) {
        Intrinsics.checkParameterIsNotNull(userId, "<set-?>");
        this.userId = userId;
    }

    public final String getImage() {
        return this.image;
    }

    public final long getCachedTime() {
        return this.cachedTime;
    }

    public final String getMessage() {
        return this.message;
    }

    public final long getLocalId() {
        return this.localId;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final String getUserId() {
        return this.userId;
    }

    /**
     * Returns the object stored by setShopItem, which is held in the field named details.
     */
    public final ShopItem getShopItem() {
        return this.details;
    }

    public final int getShopItemId() {
        return this.shopItemId;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @NotNull
    public final GiftKind getType() {
        return this.type;
    }

    public final boolean isUnread() {
        return this.unread;
    }
}
