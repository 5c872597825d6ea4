/*
 * Pairs an id with a count for Gson; the id can only be read, while the count can also be changed
 * in place.
 */
package com.alvira.datingapp.model;

import com.google.gson.annotations.SerializedName;

public final class ItemCount {
    @SerializedName("id")
    private int id;
    @SerializedName("count")
    private int count;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getId() {
        return this.id;
    }
}
