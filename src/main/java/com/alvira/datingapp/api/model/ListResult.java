/*
 * Holds one page of items and a flag saying whether it is the last page; the constructor casts the
 * incoming list without copying it.
 */
package com.alvira.datingapp.api.model;

import java.util.List;

public final class ListResult<T> {
    private final boolean lastPage;
    private final List<T> items;

    @SuppressWarnings("unchecked")
    public ListResult(List<? extends T> items, boolean lastPage) {
        this.items = (List<T>) items;
        this.lastPage = lastPage;
    }

    public final boolean isLastPage() {
        return this.lastPage;
    }

    public final List<T> getItems() {
        return this.items;
    }
}
