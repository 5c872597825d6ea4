/*
 * Shows a discovery screen made of a sideways strip of hotspots and a grid of new users, both
 * filled through UserListInteractor. onViewCreated puts the screen into a loading state and then
 * starts both loads without waiting for either to finish. Each result arrives in its own
 * ResultCallback, which switches the shared spinner, data panel and empty panel and attaches an
 * adapter. Every view lookup goes through findCachedView, whose map is emptied when the view is
 * destroyed so that a recreated view is searched afresh. The callbacks look up the activity and
 * views when they run and skip work when either is missing.
 */
package com.alvira.datingapp.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserListInteractor;
import com.alvira.datingapp.model.Hotspot;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.date.DialogUtils;
import com.alvira.datingapp.network.error.ErrorMessageException;
import com.alvira.datingapp.views.adapters.HotspotAdapter;
import com.alvira.datingapp.views.adapters.UserListAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class DiscoveryFragment extends BaseFragment {
    /**
     * Maps view ids, boxed as Integer keys, to views found earlier; it is created lazily by
     * findCachedView and emptied, but kept, by clearViewCache.
     */
    private HashMap viewCache;

    /**
     * Drops cached views as the view hierarchy is torn down, so lookups made after the view is
     * recreated search the new hierarchy instead of returning stale views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater  layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Throws if the inflater is null; attachToRoot is false because the fragment manager adds
        // the returned view to the container itself.
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_discovery, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        FragmentActivity activity = getActivity();
        // With no host activity, nothing is configured or loaded and the views stay as inflated.
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "it");
            UserListInteractor userListInteractor = new UserListInteractor(activity);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            // Hotspots scroll sideways; setHasFixedSize lets RecyclerView skip measuring itself
            // again when the adapter's contents change.
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.hotspotListView);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(linearLayoutManager);
            }
            RecyclerView recyclerView2 = (RecyclerView) findCachedView(ViewIds.hotspotListView);
            if (recyclerView2 != null) {
                recyclerView2.setHasFixedSize(true);
            }
            // Starting state: the data and empty panels are hidden (8 is View.GONE) and the
            // spinner is shown (0 is View.VISIBLE) until a callback below decides what to reveal.
            LinearLayout linearLayout = (LinearLayout) findCachedView(ViewIds.dataContainer);
            if (linearLayout != null) {
                linearLayout.setVisibility(8);
            }
            LinearLayout linearLayout2 = (LinearLayout) findCachedView(ViewIds.emptyContainer);
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(8);
            }
            ProgressBar progressBar = (ProgressBar) findCachedView(ViewIds.loading);
            if (progressBar != null) {
                progressBar.setVisibility(0);
            }
            UserListInteractor interactor = new UserListInteractor(activity);
            // Hotspots and new users are requested back to back without waiting, so their
            // callbacks can arrive in either order, and both touch the shared spinner.
            interactor.loadHotspots(new ResultCallback<List<Hotspot>>(false, 1, null) {

                @Override
                public void onBeforeFailure() {
                    // Hides the spinner and the hotspot strip; ResultCallback decides when this is
                    // called.
                    ProgressBar progressBar = (ProgressBar) DiscoveryFragment.this.findCachedView(ViewIds.loading);
                    if (progressBar != null) {
                        progressBar.setVisibility(8);
                    }
                    RecyclerView recyclerView = (RecyclerView) DiscoveryFragment.this.findCachedView(ViewIds.hotspotListView);
                    if (recyclerView != null) {
                        recyclerView.setVisibility(8);
                    }
                }

                @Override
                public void onError(Exception loadError) {
                    // Trace: a null error, or any exception that is not an ErrorMessageException,
                    // shows an exception dialog if the activity exists and is not finishing. An
                    // ErrorMessageException instead falls through and reveals the empty panel.
                    if (loadError == null || !(loadError instanceof ErrorMessageException)) {
                        Activity activity = DiscoveryFragment.this.getActivity();
                        if (activity != null) {
                            Intrinsics.checkNotNullExpressionValue(activity, "it");
                            if (!activity.isFinishing()) {
                                DialogUtils.Companion.showExceptionDialog(activity, loadError);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    LinearLayout progressBar = (LinearLayout) DiscoveryFragment.this.findCachedView(ViewIds.emptyContainer);
                    if (progressBar != null) {
                        progressBar.setVisibility(0);
                    }
                }

                @Override
                public void onItem(List<Hotspot> list) {
                    // Throws if the list is null; a fragment with no activity ignores the result.
                    Intrinsics.checkNotNullParameter(list, "data");
                    FragmentActivity activity = DiscoveryFragment.this.getActivity();
                    if (activity != null) {
                        RecyclerView recyclerView = (RecyclerView) DiscoveryFragment.this.findCachedView(ViewIds.hotspotListView);
                        if (recyclerView != null) {
                            Intrinsics.checkNotNullExpressionValue(activity, "it");
                            // Only the hotspot result reveals dataContainer and hides the spinner
                            // and empty panel; the new-user result below only fills its grid.
                            recyclerView.setAdapter(new HotspotAdapter(activity, list));
                        }
                        LinearLayout linearLayout = (LinearLayout) DiscoveryFragment.this.findCachedView(ViewIds.dataContainer);
                        if (linearLayout != null) {
                            linearLayout.setVisibility(0);
                        }
                        ProgressBar progressBar = (ProgressBar) DiscoveryFragment.this.findCachedView(ViewIds.loading);
                        if (progressBar != null) {
                            progressBar.setVisibility(8);
                        }
                        LinearLayout linearLayout2 = (LinearLayout) DiscoveryFragment.this.findCachedView(ViewIds.emptyContainer);
                        if (linearLayout2 != null) {
                            linearLayout2.setVisibility(8);
                        }
                    }
                }

            });
            // Mirrors the hotspot callbacks but works on userListView.
            interactor.loadNewUsers(new ResultCallback<List<User>>(false, 1, null) {
                @Override
                public void onBeforeFailure() {
                    ProgressBar progressBar = (ProgressBar) DiscoveryFragment.this.findCachedView(ViewIds.loading);
                    if (progressBar != null) {
                        progressBar.setVisibility(8);
                    }
                    RecyclerView recyclerView = (RecyclerView) DiscoveryFragment.this.findCachedView(ViewIds.userListView);
                    if (recyclerView != null) {
                        recyclerView.setVisibility(8);
                    }
                }

                @Override
                public void onError(Exception loadError) {
                    // Uses the same split as for hotspots: an ErrorMessageException shows the
                    // empty panel, and anything else, null included, shows a dialog.
                    if (loadError == null || !(loadError instanceof ErrorMessageException)) {
                        Activity activity = DiscoveryFragment.this.getActivity();
                        if (activity != null) {
                            Intrinsics.checkNotNullExpressionValue(activity, "it");
                            if (!activity.isFinishing()) {
                                DialogUtils.Companion.showExceptionDialog(activity, loadError);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    LinearLayout progressBar = (LinearLayout) DiscoveryFragment.this.findCachedView(ViewIds.emptyContainer);
                    if (progressBar != null) {
                        progressBar.setVisibility(0);
                    }
                }

                @Override
                public void onItem(List<User> list) {
                    Intrinsics.checkNotNullParameter(list, "data");
                    FragmentActivity activity = DiscoveryFragment.this.getActivity();
                    if (activity != null) {
                        RecyclerView recyclerView = (RecyclerView) DiscoveryFragment.this.findCachedView(ViewIds.userListView);
                        if (recyclerView != null) {
                            // The column count comes from the num_relation_col integer resource,
                            // so it can vary with screen configuration; each result replaces any
                            // earlier GridLayoutManager.
                            int integer = DiscoveryFragment.this.getResources().getInteger(R.integer.num_relation_col);
                            recyclerView.setLayoutManager(new GridLayoutManager(activity, integer));
                        }
                        Intrinsics.checkNotNullExpressionValue(activity, "it");
                        // The adapter receives the whole list before it is attached to the grid.
                        UserListAdapter newUsersAdapter = new UserListAdapter(activity);
                        newUsersAdapter.addItems(list);
                        RecyclerView recyclerView2 = (RecyclerView) DiscoveryFragment.this.findCachedView(ViewIds.userListView);
                        if (recyclerView2 != null) {
                            recyclerView2.setAdapter(newUsersAdapter);
                        }
                    }
                }

            });
        }
    }

    /**
     * Returns the view for an id and searches the fragment's root only on a cache miss. With no
     * root, either before onCreateView or after the view is gone, it returns null and caches
     * nothing. A search that finds nothing stores null, and because a null hit counts as a miss,
     * the search runs again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }
}
