/*
 * Shop entry mapped by Gson from JSON. An entry can hold nested entries of the same type in items,
 * so one entry can group others, such as a bundle. It has a price, a count of free items, an image
 * and a gift kind. Every field except items has a setter. The no-argument constructor gives items
 * a default before Gson fills it.
 */
package com.alvira.datingapp.model;

import com.alvira.datingapp.model.enums.GiftKind;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ShopItem {
    @SerializedName("freeItems")
    private int freeItems;
    @SerializedName("id")
    private int id;
    @SerializedName("img")
    private String img = "";

    @SerializedName("items")
    private List<ShopItem> items;

    @SerializedName("price")
    private int price;
    @SerializedName("type")
    private GiftKind type;

    /**
     * Gson uses this constructor, so a missing "items" leaves this empty list in place instead of
     * null.
     */
    public ShopItem() {
        List<ShopItem> emptyItems;
        // Kotlin's shared empty list is immutable, so adding to it throws
        // UnsupportedOperationException.
        emptyItems = CollectionsKt.emptyList();
        this.items = emptyItems;
    }

    public final int getFreeItems() {
        return this.freeItems;
    }

    public final int getId() {
        return this.id;
    }

    public final String getImg() {
        return this.img;
    }

    public final List<ShopItem> getItems() {
        return this.items;
    }

    public final int getPrice() {
        return this.price;
    }

    public final GiftKind getType() {
        return this.type;
    }

    public final void setFreeItems(int i) {
        this.freeItems = i;
    }

    public final void setId(int i) {
        this.id = i;
    }

    public final void setImg(String str) {
        this.img = str;
    }

    public final void setPrice(int i) {
        this.price = i;
    }

    public final void setType(GiftKind giftKind) {
        this.type = giftKind;
    }
}
