/*
 * Counts started activities to tell whether the app is in the foreground, and sets up Adjust
 * tracking at startup. The user's Adjust opt-in is kept in the persisted AppState: onCreate
 * applies it before Adjust.onCreate, and setAdjustEnabled writes it back and toggles Adjust at
 * runtime. Attribution changes are passed on to TrackingRepository.setTracker with the adid and
 * tracker name.
 */
package com.alvira.datingapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;
import com.alvira.datingapp.chat.TrackingRepository;
import com.alvira.datingapp.network.NetworkWatcher;
import com.alvira.datingapp.state.AppState;
import com.appogee.mdates.R;

public class DatingApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Static so isInForeground needs no instance. Android starts the next activity before it stops
     * the previous one, so switching between two activities takes the count from 1 to 2 and back
     * to 1, and it never reads zero in between.
     */
    private static int startedActivities;

    public static boolean isInForeground() {
        return startedActivities > 0;
    }

    public boolean isAdjustEnabled() {
        return AppState.Companion.get(this).isAdjustEnabled();
    }

    public void setAdjustEnabled(boolean enabled) {
        AppState state = AppState.Companion.get(this);
        state.setAdjustEnabled(enabled);
        // Saved before Adjust is toggled so that the choice outlasts a restart, when onCreate
        // reads it back.
        state.save();
        Adjust.setEnabled(enabled);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        new NetworkWatcher(this);
        // Applied before Adjust.onCreate, so the stored opt-in is already in force when Adjust
        // starts.
        Adjust.setEnabled(isAdjustEnabled());
        AdjustConfig config = new AdjustConfig(this, getString(R.string.adjust_app_token), AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                new TrackingRepository(DatingApplication.this).setTracker(attribution.adid, attribution.trackerName);
            }
        });
        Adjust.onCreate(config);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
