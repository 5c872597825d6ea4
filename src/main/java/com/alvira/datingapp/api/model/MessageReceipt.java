/*
 * Describes a message record from the server: a message id, a timestamp and a list of integers
 * read from the JSON key "e".
 */
package com.alvira.datingapp.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class MessageReceipt {
    /**
     * If the key is absent, this stays an empty list.
     */
    @SerializedName("e")
    private List<Integer> ids = kotlin.collections.CollectionsKt.emptyList();

    @SerializedName("messageId")
    private long messageId;

    @SerializedName("timestamp")
    private long timestamp;

    public final List<Integer> getIds() {
        return ids;
    }

    public final long getMessageId() {
        return messageId;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
