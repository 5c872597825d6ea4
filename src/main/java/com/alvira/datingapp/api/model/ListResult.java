package com.alvira.datingapp.api.model;

import java.util.List;

public final class ListResult<T> {
    private final boolean hasMore;
    private final List<T> items;

    @SuppressWarnings("unchecked")
    public ListResult(List<? extends T> items, boolean hasMore) {
        this.items = (List<T>) items;
        this.hasMore = hasMore;
    }

    public final boolean getHasMore() {
        return this.hasMore;
    }

    public final List<T> getItems() {
        return this.items;
    }
}
