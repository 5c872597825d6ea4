/*
 * Handles one page result for CityOrRadiusActivity's search: it appends the users to the
 * activity's adapter, marks the list fully loaded on a short page, and ends the list's loading
 * state. count is the number of items the adapter held when the request was made. When it was 0,
 * both success and failure also hide the spinner and show the list again.
 */
package com.alvira.datingapp.views;

import android.widget.ProgressBar;

import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.views.adapters.UserListAdapter;
import com.alvira.datingapp.widgets.CustomRecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LoadUsersCallback extends ResultCallback {
    @Override
    public void onItem(Object data) {
        this.onDataLoaded((List)data);
    }

    /**
     * On failure the list leaves its loading state, and a first-page failure also swaps the
     * spinner back for the list.
     */
    @Override
    public void onBeforeFailure() {
        ((CustomRecyclerView)this.activity.findCachedView(ViewIds.listView)).setLoading(false);

        if (this.count <= 0) {
            ProgressBar loading = (ProgressBar)this.activity.findCachedView(ViewIds.loading);
            if (loading != null) {
                loading.setVisibility(4);
            }

            CustomRecyclerView listView = (CustomRecyclerView)this.activity.findCachedView(ViewIds.listView);
            if (listView != null) {
                listView.setVisibility(0);
            }
        }

    }

    public void onDataLoaded(List<User> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        UserListAdapter adapter = CityOrRadiusActivity.access$getAdapter$p(this.activity);
        if (adapter != null) {
            // Fewer than the page size of 20 means no further page exists; for example, 7 returned
            // users stop further loading.
            if (data.size() < 20) {
                CustomRecyclerView listView = (CustomRecyclerView)this.activity.findCachedView(ViewIds.listView);
                if (listView != null) {
                    listView.setAllLoaded(true);
                }
            }

            adapter.addItems(data);
            if (this.count <= 0) {
                ProgressBar loading = (ProgressBar)this.activity.findCachedView(ViewIds.loading);
                if (loading != null) {
                    loading.setVisibility(4);
                }

                CustomRecyclerView shownListView = (CustomRecyclerView)this.activity.findCachedView(ViewIds.listView);
                if (shownListView != null) {
                    shownListView.setVisibility(0);
                }
            }
        }

        ((CustomRecyclerView)this.activity.findCachedView(ViewIds.listView)).setLoading(false);

    }

    LoadUsersCallback(int count, CityOrRadiusActivity activity, boolean reset) {
        super(false, 1, null);
        this.count = count;
        this.activity = activity;
    }

    final int count;
    final CityOrRadiusActivity activity;
}
