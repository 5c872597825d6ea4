/*
 * Shows a paged grid of nearby users, asking a UserListInteractor for 20 at a time and handing
 * each page to a StreamLoadCallback, which fills the adapter and switches between the spinner, the
 * list and the empty message. onViewCreated builds the interactor and adapter, starts the first
 * load, then wires the list's load-next and scroll-direction listeners and the action button.
 * Match events from the event bus, delivered only between onStart and onStop, and activity results
 * update single users or reload everything. Views are looked up once and kept in a per-fragment
 * cache until the view is destroyed.
 */
package com.alvira.datingapp.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.chat.UserListInteractor;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.date.AnimationUtil;
import com.alvira.datingapp.section.event.MatchEvent;
import com.alvira.datingapp.views.adapters.StreamAdapter;
import com.alvira.datingapp.widgets.CustomRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class StreamFragment extends BaseFragment {
    /**
     * Null until onViewCreated; every use of it here and in StreamLoadCallback checks for null
     * first, so events or results arriving before the view exists are ignored.
     */
    private StreamAdapter adapter;
    /**
     * Set in onViewCreated; loadStream throws an uninitialized-property exception if it runs with
     * an adapter but no interactor.
     */
    private UserListInteractor dataManager;
    /**
     * Maps a view id (boxed Integer) to its View; created lazily by findCachedView and emptied by
     * clearViewCache so views from a destroyed layout are not handed out again.
     */
    private HashMap viewCache;

    /**
     * Lets StreamLoadCallback read the adapter field; returns null before onViewCreated has run.
     */
    public static final StreamAdapter access$getAdapter$p(StreamFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Delivered on the main thread because it changes adapter state that drives the RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MatchEvent matchEvent) {
        Intrinsics.checkParameterIsNotNull(matchEvent, "event");
        StreamAdapter streamAdapter = this.adapter;
        if (streamAdapter != null) {
            // Marks the matched user as InteractionType.MATCH in the adapter; skipped when no
            // adapter exists yet.
            streamAdapter.updateUserState(matchEvent.getUserId(), InteractionType.MATCH);
        }
    }

    /**
     * Requests the next 20 nearby users starting at the adapter's current item count, so the count
     * doubles as the offset; with z true the adapter is cleared first and the offset becomes 0.
     * Example: after two full pages the adapter holds 40 items and the request asks for 20 users
     * from offset 40. Does nothing when there is no adapter.
     */
    private final void loadStream(boolean z) {
        StreamLoadCallback callback;
        StreamAdapter streamAdapter = this.adapter;
        if (streamAdapter != null) {
            if (z) {
                streamAdapter.clear();
            }
            int itemCount = streamAdapter.getItemCount();
            // Only an empty list gets the full-screen spinner (0 is VISIBLE, 4 INVISIBLE); later
            // pages load while existing items stay visible.
            if (itemCount <= 0) {
                ProgressBar progressBar = (ProgressBar) findCachedView(ViewIds.loading);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "loading");
                progressBar.setVisibility(0);
                CustomRecyclerView customRecyclerView = (CustomRecyclerView) findCachedView(ViewIds.listView);
                Intrinsics.checkExpressionValueIsNotNull(customRecyclerView, "listView");
                customRecyclerView.setVisibility(4);
            }
            // The empty message (8 is GONE) is hidden before every request;
            // StreamLoadCallback.onError shows it again for an ErrorMessageException.
            LinearLayout linearLayout = (LinearLayout) findCachedView(ViewIds.emptyContainer);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "emptyContainer");
            linearLayout.setVisibility(8);
            UserListInteractor userListInteractor = this.dataManager;
            if (userListInteractor != null) {
                // The callback keeps the offset so it can tell a first page, which must swap the
                // spinner for the list, from an appended one.
                callback = new StreamLoadCallback(itemCount, this, z);
                userListInteractor.loadNearbyUsers(20, itemCount, callback);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("dataManager");
            throw null;
        }
    }

    /**
     * Shows (z true, target 0 VISIBLE) or hides (target 8 GONE) the action button with a slide
     * animation, but only when its visibility differs from the target, so repeated scroll events
     * in one direction do not restart the animation. Nothing happens while the fragment has no
     * activity.
     */
    private final void animateActionButton(boolean z) {
        int i = z ? 0 : 8;
        FloatingActionButton floatingActionButton = (FloatingActionButton) findCachedView(ViewIds.actionbutton);
        Intrinsics.checkExpressionValueIsNotNull(floatingActionButton, "actionbutton");
        if (i != floatingActionButton.getVisibility() && getActivity() != null) {
            FragmentActivity activity;
            AnimationUtil.Helper helper;
            if (z) {
                helper = AnimationUtil.instance;
                activity = getActivity();
                if (activity != null) {
                    Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                    FloatingActionButton floatingActionButton2 = (FloatingActionButton) findCachedView(ViewIds.actionbutton);
                    Intrinsics.checkExpressionValueIsNotNull(floatingActionButton2, "actionbutton");
                    helper.showAnimated(activity, floatingActionButton2, R.anim.slide_in_right);
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            helper = AnimationUtil.instance;
            activity = getActivity();
            if (activity != null) {
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                FloatingActionButton floatingActionButton3 = (FloatingActionButton) findCachedView(ViewIds.actionbutton);
                Intrinsics.checkExpressionValueIsNotNull(floatingActionButton3, "actionbutton");
                // last argument left at its default value
                AnimationUtil.Helper.hideAnimated$default(helper, activity, floatingActionButton3, R.anim.slide_out_right, null, 8, null);
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the layout just torn down; a later onCreateView inflates new
        // ones, so the cache must be emptied here.
        clearViewCache();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call in onStart; match events are only received while the
        // fragment is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_stream, viewGroup, false);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        StreamAdapter streamAdapter;
        // -1 is Activity.RESULT_OK; request code 2 is the one openFilter uses, and a successful
        // result reloads the stream from offset 0.
        if (i == 2 && i2 == -1) {
            loadStream(true);
        } else if (i == 5 && i2 == -1) {
            streamAdapter = this.adapter;
            if (streamAdapter != null && intent != null && intent.hasExtra("userId") && intent.hasExtra("state")) {
                if (streamAdapter != null) {
                    String returnedUserId = intent.getStringExtra("userId");
                    Intrinsics.checkExpressionValueIsNotNull(returnedUserId, "data.getStringExtra(ProfileActivity.KEY_USER_ID)");
                    String returnedState = intent.getStringExtra("state");
                    Intrinsics.checkExpressionValueIsNotNull(returnedState, "data.getStringExtra(ProfileActivity.KEY_STATE)");
                    streamAdapter.updateUserState(returnedUserId, InteractionType.valueOf(returnedState));
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }
        // Called after both branches, so every result also reaches the base handling.
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // Without an activity nothing is set up, leaving adapter and dataManager null.
        if (getActivity() != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                this.dataManager = new UserListInteractor(activity);
                CustomRecyclerView customRecyclerView = (CustomRecyclerView) findCachedView(ViewIds.listView);
                Intrinsics.checkExpressionValueIsNotNull(customRecyclerView, "listView");
                activity = getActivity();
                // The column count comes from an integer resource, so it can differ between
                // configurations.
                customRecyclerView.setLayoutManager(new GridLayoutManager(activity, getResources().getInteger(R.integer.num_stream_col)));
                activity = getActivity();
                if (activity != null) {
                    Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                    this.adapter = new StreamAdapter(activity);
                    CustomRecyclerView customRecyclerView2 = (CustomRecyclerView) findCachedView(ViewIds.listView);
                    Intrinsics.checkExpressionValueIsNotNull(customRecyclerView2, "listView");
                    customRecyclerView2.setAdapter(this.adapter);
                    // First load runs with an empty adapter, so it uses offset 0 and shows the
                    // spinner.
                    loadStream(false);
                    ((CustomRecyclerView) findCachedView(ViewIds.listView)).setOnLoadNextListener(new CustomRecyclerView.OnLoadNextListener() {
                        @Override
                        public void onLoadNext() {
                            // Appends the next page; passing false means the adapter is never
                            // cleared while scrolling.
                            loadStream(false);
                        }
                    });
                    ((CustomRecyclerView) findCachedView(ViewIds.listView)).setOnScrollDirectionChangedListener(new CustomRecyclerView.OnScrollDirectionChangedListener() {
                        @Override
                        public void onScrollDirectionChanged(CustomRecyclerView.ScrollDirection scrollDirection) {
                            Intrinsics.checkParameterIsNotNull(scrollDirection, "scrollDirection");
                            // Scrolling up shows the button, any other direction hides it.
                            animateActionButton(scrollDirection == CustomRecyclerView.ScrollDirection.UP);
                        }
                    });
                    ((FloatingActionButton) findCachedView(ViewIds.actionbutton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            openFilter();
                        }
                    });
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * Returns the cached view for id i, or finds it in the fragment's root view and caches it.
     * Returns null when the fragment has no view yet, caching nothing. A null from findViewById is
     * stored but reads back as null, so the next call searches again.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Starts FilterActivity with request code 2, which onActivityResult answers by reloading; the
     * action button is shared in the scene transition under the name "transition". Does nothing
     * when the fragment has no activity.
     */
    public final void openFilter() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    (FloatingActionButton) findCachedView(ViewIds.actionbutton), "transition");
            Intrinsics.checkExpressionValueIsNotNull(options, "ActivityOptionsCompat.ma\u2026tionbutton, \"transition\")");
            // the reveal starts from the centre of the action button
            FloatingActionButton button = (FloatingActionButton) findCachedView(ViewIds.actionbutton);
            Intrinsics.checkExpressionValueIsNotNull(button, "actionbutton");
            float x = button.getX();
            FloatingActionButton button1 = (FloatingActionButton) findCachedView(ViewIds.actionbutton);
            Intrinsics.checkExpressionValueIsNotNull(button1, "actionbutton");
            // The half width is an int division done before adding to the float x; e.g. x 900.0
            // and width 161 give 900 + 80 = 980, and y is derived the same way.
            int revealX = (int) (x + button1.getWidth() / 2);
            FloatingActionButton button2 = (FloatingActionButton) findCachedView(ViewIds.actionbutton);
            Intrinsics.checkExpressionValueIsNotNull(button2, "actionbutton");
            float y = button2.getY();
            FloatingActionButton button3 = (FloatingActionButton) findCachedView(ViewIds.actionbutton);
            Intrinsics.checkExpressionValueIsNotNull(button3, "actionbutton");
            int revealY = (int) (y + button3.getHeight() / 2);
            Intent intent = new Intent(activity, FilterActivity.class);
            intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", revealX);
            intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", revealY);
            // The options bundle carries the shared-element transition built above.
            ActivityCompat.startActivityForResult(activity, intent, 2, options.toBundle());
        }
    }
}
