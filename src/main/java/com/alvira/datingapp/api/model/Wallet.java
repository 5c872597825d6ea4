/*
 * Holds a wallet returned by the server: a coin balance, free item counts and message receipts. A
 * missing "coins" key leaves the balance at zero, and missing list keys leave empty lists.
 */
package com.alvira.datingapp.api.model;

import com.alvira.datingapp.model.ItemCount;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Wallet {
    @SerializedName("coins")
    private int coins;
    @SerializedName("freeItems")
    private final List<ItemCount> freeItems = kotlin.collections.CollectionsKt.emptyList();
    @SerializedName("messages")
    private final List<MessageReceipt> messages = kotlin.collections.CollectionsKt.emptyList();

    public final List<MessageReceipt> getMessages() {
        return this.messages;
    }

    public final List<ItemCount> getFreeItems() {
        return this.freeItems;
    }

    public final int getCoins() {
        return this.coins;
    }
}
