package com.alvira.datingapp.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alvira.datingapp.AppTest;
import com.alvira.datingapp.ViewIds;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
    @Test
    public void launcherShowsLoginButtonsWithoutStoredUser() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitUntil("login buttons", () -> splash.findViewById(ViewIds.loginContainer).getVisibility() == View.VISIBLE);
        splash.findViewById(ViewIds.btFeMale).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
