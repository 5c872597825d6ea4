/*
 * Handles the outcome of one page request made by StreamFragment.loadStream, updating the
 * fragment's adapter and views. The offset it was built with marks a first page (0 or less), for
 * which it hides the spinner and shows the list whether the load succeeds or fails. Successful
 * pages are appended and a short page marks the list fully loaded; failures show the empty message
 * or a dialog. Every view is fetched through findCachedView and null-checked, since the fragment's
 * view may be gone when the result arrives.
 */
package com.alvira.datingapp.views;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.date.DialogUtils;
import com.alvira.datingapp.network.error.ErrorMessageException;
import com.alvira.datingapp.views.adapters.StreamAdapter;
import com.alvira.datingapp.widgets.CustomRecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StreamLoadCallback extends ResultCallback<List<User>> {
    /**
     * Adapter item count at the time of the request; 0 or less means this was the first page.
     */
    final int offset;
    final StreamFragment fragment;

    StreamLoadCallback(int offset, StreamFragment fragment, boolean refresh) {
        super(false, 1, null);
        this.offset = offset;
        this.fragment = fragment;
    }

    @Override
    public void onBeforeFailure() {
        CustomRecyclerView listView = (CustomRecyclerView) fragment.findCachedView(ViewIds.listView);
        if (listView != null) {
            listView.setLoading(false);
        }
        if (offset <= 0) {
            ProgressBar progressBar = (ProgressBar) fragment.findCachedView(ViewIds.loading);
            if (progressBar != null) {
                progressBar.setVisibility(4);
            }
            CustomRecyclerView listView2 = (CustomRecyclerView) fragment.findCachedView(ViewIds.listView);
            if (listView2 != null) {
                listView2.setVisibility(0);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // An ErrorMessageException shows the empty container that loadStream hid; any other
        // exception, null included, shows a dialog unless the activity is finishing.
        if (e != null && e instanceof ErrorMessageException) {
            LinearLayout emptyContainer = (LinearLayout) fragment.findCachedView(ViewIds.emptyContainer);
            if (emptyContainer != null) {
                emptyContainer.setVisibility(0);
            }
        } else {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                Intrinsics.checkExpressionValueIsNotNull(activity, "it");
                if (!activity.isFinishing()) {
                    DialogUtils.Companion.showExceptionDialog(activity, e);
                }
            }
        }
    }

    @Override
    public void onErrorCodes(List codes) {
        Intrinsics.checkParameterIsNotNull(codes, "codes");
        Activity activity = fragment.getActivity();
        if (activity != null) {
            Intrinsics.checkExpressionValueIsNotNull(activity, "it");
            if (!activity.isFinishing()) {
                DialogUtils.Companion.showError(activity);
            }
        }
    }

    @Override
    public void onItem(List<User> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        StreamAdapter adapter = StreamFragment.access$getAdapter$p(fragment);
        if (adapter != null) {
            // a page smaller than the requested size means nothing more to load
            if (data.size() < 20) {
                CustomRecyclerView listView = (CustomRecyclerView) fragment.findCachedView(ViewIds.listView);
                if (listView != null) {
                    listView.setAllLoaded(true);
                }
            }
            // Items are appended, so the adapter's item count becomes the offset of the next
            // loadStream call.
            adapter.addItems(data);
            if (offset <= 0) {
                ProgressBar progressBar = (ProgressBar) fragment.findCachedView(ViewIds.loading);
                if (progressBar != null) {
                    progressBar.setVisibility(4);
                }
                CustomRecyclerView listView2 = (CustomRecyclerView) fragment.findCachedView(ViewIds.listView);
                if (listView2 != null) {
                    listView2.setVisibility(0);
                }
            }
        }
        // Runs even when the adapter is null, so the loading flag is always cleared after a
        // successful response.
        CustomRecyclerView listView = (CustomRecyclerView) fragment.findCachedView(ViewIds.listView);
        if (listView != null) {
            listView.setLoading(false);
        }
    }
}
