package com.alvira.datingapp.api.model;

import com.alvira.datingapp.model.ItemCount;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Wallet {
    @SerializedName("coins")
    private int coins;
    @SerializedName("freeItems")
    private final List<ItemCount> freeItems = f.i.h_2.a();
    @SerializedName("messages")
    private final List<MessageReceipt> messages = f.i.h_2.a();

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
