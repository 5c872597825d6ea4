/*
 * Tests of push messages, view links and event and install tracking, driven through the real
 * service and activities. Each push calls FirebaseMessageService.onMessageReceived on a new
 * thread. The pending intents of the resulting notifications are replayed into MainActivity, and
 * the screen it starts is read from its shadow. Links are ACTION_VIEW intents into MainActivity,
 * checked through the started activity or the filter the backend stores. The tracking tests wait
 * until events, the push token or an install show up on the backend or in the client state.
 */
package com.alvira.datingapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alvira.datingapp.AppTest;
import com.alvira.datingapp.DatingApplication;
import com.alvira.datingapp.analytics.AnalyticsEvent;
import com.alvira.datingapp.analytics.AnalyticsTracker;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.notification.push.FirebaseMessageService;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.storage.db.AppDatabase;
import com.alvira.datingapp.views.match.MatchDialog;
import com.appogee.mdates.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class PushAndLinkTest extends AppTest {
    /**
     * Builds the data map with the given type, userId and target, with the type also used as the
     * title. The returned thread lets the caller join so pushes are handled in order.
     */
    private Thread push(String type, String userId, String target) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("userId", userId);
        data.put("target", target);
        data.put("title", type);
        // A fresh service instance is set up for each push.
        FirebaseMessageService service = Robolectric.setupService(FirebaseMessageService.class);
        // FCM delivers on a worker thread
        Thread thread = new Thread(() -> service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").setData(data).build()));
        thread.start();
        return thread;
    }

    /**
     * Waits for a started activity with peek, which leaves it in place, then takes it with getNext
     * so the next call sees only later starts.
     */
    private Intent opened(MainActivity main) throws Exception {
        waitUntil("next screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Three pushes of different types should post three notifications, each with an immutable
     * content intent. Replaying their intents into MainActivity must open the chat, the sender's
     * profile and the likes list. A match push while the app is in the foreground then shows
     * MatchDialog instead of a notification.
     */
    @Test
    public void pushesPostNotificationsThatOpenTheirScreensAndMatchShowsDialogInForeground() throws Exception {
        String other = signUp("bob", Gender.MALE).getUserId();
        String me = signUp("anna", Gender.MALE).getUserId();
        // Joining each thread means each push has been handled before the next one starts.
        push("newChatMessage", other, "chat").join();
        push("matchMe", other, "matchMe").join();
        push("match", other, "profile").join();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("three notifications", () -> shadowOf(manager).getAllNotifications().size() == 3);
        Map<String, Intent> byChannel = new HashMap<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Every content intent must carry FLAG_IMMUTABLE.
            assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
            // Keyed by channel id; the message, match and like channels are each expected below,
            // so each of the three pushes posts to a different channel.
            byChannel.put(notification.getChannelId(), shadowOf(notification.contentIntent).getSavedIntent());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, byChannel.get("message")).setup().get();
        Intent chat = opened(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The user extra is a string that must contain the sender's id.
        assertTrue(chat.getStringExtra("user").contains(other));
        main = Robolectric.buildActivity(MainActivity.class, byChannel.get("match")).setup().get();
        Intent profile = opened(main);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getStringExtra("user").contains(other));
        MainActivity likes = Robolectric.buildActivity(MainActivity.class, byChannel.get("like")).setup().get();
        // The like notification opens no new screen; MainActivity itself should show
        // RelationFragment in its container.
        waitUntil("likes list", () -> likes.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RelationFragment);

        // in the foreground a match shows the dialog instead
        assertTrue(DatingApplication.isInForeground());
        // The activities built above are still running, so the app counts as in the foreground and
        // this match is expected to show the dialog.
        push("match", other, "profile").join();
        waitUntil("match dialog", () -> ShadowDialog.getLatestDialog() instanceof MatchDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, shadowOf(manager).getAllNotifications().size()); // MainActivity cleared them; none for this one
        // Handling pushes must not change the signed-in user.
        assertEquals(me, AppState.Companion.get(app).getUser().getUserId());
    }

    /**
     * Link paths chat and foreignProfile should open ChatActivity and ProfileActivity for user_id.
     * A stream link should store its gender and age range in the backend filter; gender=female is
     * expected to be stored as "1".
     */
    @Test
    public void viewLinksOpenChatProfileAndFilteredStream() throws Exception {
        String other = signUp("bob", Gender.MALE).getUserId();
        String me = signUp("anna", Gender.MALE).getUserId();
        String site = "https://www.mdates.example/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(site + "chat?user_id=" + other))).setup().get();
        assertEquals(ChatActivity.class.getName(), opened(main).getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(site + "foreignProfile?user_id=" + other))).setup().get();
        Intent profile = opened(main);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getStringExtra("user").contains(other));
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(site + "stream?gender=female&age_from=30&age_to=40&tracking_key=mail"))).setup();
        // The filter reaches the backend asynchronously, so the test waits until minAge exists.
        waitUntil("filtered stream", () -> backend.inspectUser(me).getAsJsonObject("filter").has("minAge"));
        JsonObject filter = backend.inspectUser(me).getAsJsonObject("filter");
        assertEquals(30, filter.get("minAge").getAsInt());
        assertEquals(40, filter.get("maxAge").getAsInt());
        assertEquals("1", filter.get("gender").getAsString());
        // an empty age is left out: the filter keeps its lower age
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(site + "stream?gender=female&age_from=&age_to=45&tracking_key=mail"))).setup();
        // The wait is for the new maxAge of 45, after which minAge must still be 30 from the
        // earlier link.
        waitUntil("upper age alone", () -> backend.inspectUser(me).getAsJsonObject("filter").get("maxAge").getAsInt() == 45);
        assertEquals(30, backend.inspectUser(me).getAsJsonObject("filter").get("minAge").getAsInt());
    }

    @Test
    public void trackedEventsReachTheBackend() throws Exception {
        String me = signUp("anna", Gender.MALE).getUserId();
        // the first query opens the database; events queued behind the opening would all count at once
        Thread open = new Thread(() -> AppDatabase.Companion.getInstance(app).getTrackDao().count());
        open.start();
        open.join();
        // Ten OPEN_URL events, each 100 ms apart; the backend should then list at least ten
        // tracking entries containing openUrl.
        for (int i = 0; i < 10; i++) {
            AnalyticsTracker.Companion.trackEvent(app, AnalyticsEvent.OPEN_URL);
            Thread.sleep(100); // events come one by one, not all at once
        }
        waitUntil("tracking batch", () -> backend.inspectUser(me).getAsJsonArray("tracking").size() >= 10);
        assertTrue(backend.inspectUser(me).getAsJsonArray("tracking").toString().contains("openUrl"));

        // A new push token should be stored on the client and marked as uploaded once sent.
        Robolectric.setupService(FirebaseMessageService.class).onNewToken("push-token-1");
        waitUntil("token sent", () -> "push-token-1".equals(AppState.Companion.get(app).getClient().getToken())
                && !AppState.Companion.get(app).getClient().needsUpload());
    }

    /**
     * The first launch should record one install, after the attribution id is known, with that
     * adid and trackerName Organic. A second start with a reset AppState and a new onCreate must
     * not add a second install.
     */
    @Test
    public void installIsTrackedOnceFromTheLauncher() throws Exception {
        DatingApplication application = (DatingApplication) app;
        // The launch waits for a non-empty adid so the install can carry it.
        waitUntil("attribution handed on", () -> !TextUtils.isEmpty(AppState.Companion.get(app).getClient().getAdid()));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        waitUntil("install tracked", () -> backend.inspect().getAsJsonArray("installs").size() == 1
                && !AppState.Companion.get(app).getClient().needsAdidUpload());
        // Lets app threads finish so the first start's work is done before the state is reset.
        awaitAppThreads();
        AppState.setInstance(null); // the next start, a new process
        application.onCreate();
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Sleep, idle and thread waits give any second install time to arrive before the count is
        // checked.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        awaitAppThreads();
        JsonArray installs = backend.inspect().getAsJsonArray("installs");
        assertEquals(1, installs.size());
        JsonObject install = installs.get(0).getAsJsonObject();
        assertEquals(AppState.Companion.get(app).getClient().getAdid(), install.get("adid").getAsString());
        assertEquals("Organic", install.get("trackerName").getAsString());
        assertEquals("a1b2c3d4e5f60718", install.get("deviceId").getAsString());
    }

    /**
     * With the adjust setting off, a launch should register the device but send no install.
     */
    @Test
    public void noInstallIsTrackedWhileTrackingIsDisallowed() throws Exception {
        ((DatingApplication) app).setAdjustEnabled(false); // the privacy page's switch
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // A non-empty client hash shows the device registered. The sleep and idle after it give
        // any install time to arrive before the zero count is checked.
        waitUntil("device registered", () -> !TextUtils.isEmpty(AppState.Companion.get(app).getClient().getClientHash()));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, backend.inspect().getAsJsonArray("installs").size());
    }
}
