/*
 * Shows a list of "about me" options for one type and hands the keys the user picked back to the
 * screen that opened it. Companion.start opens it for a result, passing the type name and the keys
 * already chosen as extras. onCreate reads those extras, builds the options from the type and
 * gives them to an AboutMeAdapter. Back or up navigation then returns the type and the adapter's
 * current selection as an OK result (-1) and closes the screen.
 */
package com.alvira.datingapp.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.model.enums.AboutMeType;
import com.alvira.datingapp.views.adapters.AboutMeAdapter;
import com.alvira.datingapp.widgets.CustomRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public final class SelectAboutMeActivity extends BasicActivity {
    public static final Companion Companion = new Companion();
    private AboutMeAdapter adapter;
    private AboutMeType type;
    private HashMap<Integer, View> viewCache;

    /**
     * Creates the map on first use and remembers each lookup by id; a null result is stored but
     * found again on the next call, because get returns null for it.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling so that a result with the type name and the current
        // selected keys is always set before finish.
        Intent intent = new Intent();
        intent.putExtra("type", this.type.toString());
        intent.putExtra("selectedKeys", this.adapter.getSelectedKeys());
        setResult(-1, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_aboutme);
        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        String string;
        // With no extras, or no "type" extra, the screen falls back to GENDER; an unknown name
        // makes valueOf throw IllegalArgumentException.
        if (getIntent().getExtras() != null) {
            string = getIntent().getExtras().getString("type", AboutMeType.GENDER.toString());
        } else {
            string = AboutMeType.GENDER.toString();
        }
        this.type = AboutMeType.valueOf(string);
        Toolbar toolbar = (Toolbar) findCachedView(ViewIds.toolbar);
        toolbar.setTitle(getString(this.type.getTitleResId()));
        // Reads the extras without a null check, so callers need to supply a "selectedKeys" list
        // as well as the type.
        ArrayList<String> selectedKeys = getIntent().getExtras().getStringArrayList("selectedKeys");
        TreeMap<String, String> buildOptions = AboutMeType.Companion.getSelectionMap(this, this.type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        CustomRecyclerView customRecyclerView = (CustomRecyclerView) findCachedView(ViewIds.listView);
        customRecyclerView.setLayoutManager(linearLayoutManager);
        // A missing "selectedKeys" list stops onCreate with a NullPointerException before any
        // adapter is set.
        if (selectedKeys == null) {
            throw new NullPointerException();
        }
        // The adapter gets the options map, the preselected keys and the type's multiselect flag.
        this.adapter = new AboutMeAdapter(this, buildOptions, selectedKeys, this.type.getMultiselect());
        RecyclerView customRecyclerView2 = (CustomRecyclerView) findCachedView(ViewIds.listView);
        if (customRecyclerView2 != null) {
            customRecyclerView2.setAdapter(this.adapter);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow takes the same path as back, so both return the same result.
        onBackPressed();
        return true;
    }

    public static final class Companion {
        private Companion() {}

        public final void start(Activity activity, AboutMeType type, ArrayList<String> selectedKeys) {
            Intent intent = new Intent(activity, SelectAboutMeActivity.class);
            intent.putExtra("type", type.toString());
            intent.putExtra("selectedKeys", selectedKeys);
            // Request code 3 lets the caller's onActivityResult tell this result apart.
            activity.startActivityForResult(intent, 3);
        }
    }
}
