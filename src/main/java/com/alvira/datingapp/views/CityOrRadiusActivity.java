/*
 * Shows a paged grid of users found for a city and country, with an online flag passed through to
 * the search. onCreate reads the city, country and online flag from the launching Intent, wires
 * the adapter and the UserListInteractor, loads the first page, and asks for the next page
 * whenever the list reaches its end. Each page request passes a LoadUsersCallback that appends the
 * results and restores the spinner and list visibility. The companion builds the launching Intent.
 * The VIEW_HOTSPOT analytics event is sent only when both names are non-empty.
 */
package com.alvira.datingapp.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.analytics.AnalyticsEvent;
import com.alvira.datingapp.analytics.AnalyticsTracker;
import com.alvira.datingapp.analytics.EventParameter;
import com.alvira.datingapp.chat.UserListInteractor;
import com.alvira.datingapp.views.adapters.UserListAdapter;
import com.alvira.datingapp.widgets.CustomRecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class CityOrRadiusActivity extends BasicActivity {
    private UserListAdapter adapter;
    private UserListInteractor streamDataManager;
    /**
     * These start as empty strings rather than null, and a missing Intent extra leaves them so,
     * which still passes the null check in loadData.
     */
    private String city = "";
    private String country = "";
    private boolean online;
    private HashMap viewCache;

    public static final Companion Companion = new Companion();

    /**
     * Requests the next page of up to 20 users and appends it through LoadUsersCallback. The
     * offset is the adapter's current item count: the first call asks from 0, and after one full
     * page of 20 the next call asks from 20. Does nothing until the adapter exists.
     */
    private final void loadData(boolean reset) {
        UserListAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            // Clearing first makes count 0 below, so the spinner shows and the search restarts
            // from offset 0.
            if (reset) {
                currentAdapter.clear();
            }

            UserListAdapter checkedAdapter = this.adapter;
            if (checkedAdapter == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // Captured before the request and handed to the callback, which uses it to tell
            // whether this was the first page.
            int count = checkedAdapter.getItemCount();
            // With an empty list, the spinner replaces the list, which is hidden with
            // View.INVISIBLE (4) until the callback shows it again.
            if (count <= 0) {
                ProgressBar loading = (ProgressBar)this.findCachedView(ViewIds.loading);
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }

                CustomRecyclerView listView = (CustomRecyclerView)this.findCachedView(ViewIds.listView);
                if (listView != null) {
                    listView.setVisibility(4);
                }
            }

            // A null name skips the request entirely and leaves the spinner up; this happens when
            // an extra is present with a null value.
            if (this.city != null && this.country != null) {
                UserListInteractor manager = this.streamDataManager;
                if (manager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("streamDataManager");
                    throw null;
                }

                String cityName = this.city;
                if (cityName == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                String countryName = this.country;
                if (countryName == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // The page size of 20 matches the size check in LoadUsersCallback that marks the
                // list fully loaded.
                manager.searchUsersByLocation(cityName, countryName, this.online, 20, currentAdapter.getItemCount(), new LoadUsersCallback(count, this, reset));
            }
        }

    }

    /**
     * Finds a view by id once and returns the stored one afterwards. A null lookup is stored too,
     * but get then returns null again, so the lookup repeats on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_city);
        this.setSupportActionBar((Toolbar)this.findCachedView(ViewIds.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        Bundle extras;
        // Each extra is read only when present, so absent ones keep the empty defaults; a present
        // extra with a null value sets the field to null.
        if (this.getIntent().hasExtra("country")) {
            Intent countryIntent = this.getIntent();
            Intrinsics.checkNotNullExpressionValue(countryIntent, "intent");
            extras = countryIntent.getExtras();
            this.country = extras != null ? extras.getString("country") : null;
        }

        if (this.getIntent().hasExtra("city")) {
            Intent cityIntent = this.getIntent();
            Intrinsics.checkNotNullExpressionValue(cityIntent, "intent");
            extras = cityIntent.getExtras();
            this.city = extras != null ? extras.getString("city") : null;
            Toolbar toolbar = (Toolbar)this.findCachedView(ViewIds.toolbar);
            Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
            toolbar.setTitle((CharSequence)this.city);
            this.setTitle((CharSequence)this.city);
        }

        Intent intent = this.getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        boolean onlineOnly;
        // getBoolean returns false when the extras lack "online", and an Intent without extras
        // also yields false.
        if (intent.getExtras() != null) {
            Intent onlineIntent = this.getIntent();
            Intrinsics.checkNotNullExpressionValue(onlineIntent, "intent");
            extras = onlineIntent.getExtras();
            if (extras == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            onlineOnly = extras.getBoolean("online");
        } else {
            onlineOnly = false;
        }

        this.online = onlineOnly;
        // The interactor and adapter must exist before loadData runs. Without an adapter it
        // returns early, and with the interactor unset it throws.
        this.streamDataManager = new UserListInteractor(this);
        CustomRecyclerView listView = (CustomRecyclerView)this.findCachedView(ViewIds.listView);
        Intrinsics.checkNotNullExpressionValue(listView, "listView");
        int columns = this.getResources().getInteger(R.integer.num_relation_col);
        listView.setLayoutManager(new GridLayoutManager(this, columns));
        this.adapter = new UserListAdapter(this);
        CustomRecyclerView adapterListView = (CustomRecyclerView)this.findCachedView(ViewIds.listView);
        Intrinsics.checkNotNullExpressionValue(adapterListView, "listView");
        adapterListView.setAdapter(this.adapter);
        this.loadData(false);
        ((CustomRecyclerView)this.findCachedView(ViewIds.listView)).setOnLoadNextListener(new CustomRecyclerView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The list calls this at its end; false keeps the loaded items, so the offset
                // grows with them.
                CityOrRadiusActivity.this.loadData(false);
            }
        });
        // Only a search with both names is tracked, so startOnline launches, which leave them
        // empty, send no event.
        if (!TextUtils.isEmpty((CharSequence)this.city) && !TextUtils.isEmpty((CharSequence)this.country)) {
            AnalyticsTracker.TrackerCompanion tracker = AnalyticsTracker.Companion;
            AnalyticsEvent event = AnalyticsEvent.VIEW_HOTSPOT;
            EventParameter[] parameters = new EventParameter[2];
            String cityName = this.city;
            if (cityName == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            parameters[0] = new EventParameter("city", cityName);
            String countryName = this.country;
            if (countryName == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            parameters[1] = new EventParameter("country", countryName);
            tracker.trackEvent(this, event, parameters);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    /**
     * Static accessor that lets LoadUsersCallback read the private adapter field; it returns null
     * before onCreate has set it.
     */
    public static final UserListAdapter access$getAdapter$p(CityOrRadiusActivity $this) {
        return $this.adapter;
    }

    public static void start(Context context, String city, String country, boolean online) {
        Companion.start(context, city, country, online);
    }

    public static void startOnline(Context context, boolean online) {
        Companion.startOnline(context, online);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Launches a search for a city and country; both must be non-null or the checks throw.
         */
        public final void start(Context context, String city, String country, boolean online) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(city, "city");
            Intrinsics.checkNotNullParameter(country, "country");
            Intent intent = new Intent(context, CityOrRadiusActivity.class);
            intent.putExtra("city", city);
            intent.putExtra("country", country);
            intent.putExtra("online", online);
            context.startActivity(intent);
        }

        /**
         * Launches with only the online flag, so city and country keep their empty defaults in the
         * new activity.
         */
        public final void startOnline(Context context, boolean online) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, CityOrRadiusActivity.class);
            intent.putExtra("online", online);
            context.startActivity(intent);
        }
    }
}
