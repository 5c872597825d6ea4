/*
 * Robolectric tests that drive MainActivity and the screens it opens against a backend reached
 * over HTTP, covering the stream filter, like and visitor badges, hotspot cities, the message
 * ticker and the rating dialog. Each test first registers users through direct HTTP calls (user,
 * call), then logs the app in as Adam via logIn, which stores his id in me. After that it builds
 * MainActivity and polls UI or backend state with waitUntil. Lists are read by binding each
 * adapter position into a fresh view holder, so the assertions do not depend on layout. Started
 * activities are popped from the shadow's queue with next, and their results are handed back to
 * main with receiveResult.
 */
package com.alvira.datingapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alvira.datingapp.AppTest;
import com.alvira.datingapp.ViewIds;
import com.appogee.mdates.R;
import com.alvira.datingapp.auth.social.LoginType;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.SyncInteractor;
import com.alvira.datingapp.chat.TrackingRepository;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.date.Md5Util;
import com.alvira.datingapp.model.AttributionInfo;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.network.request.ConnectRequest;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.widgets.IntegerRangeSeekBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Main screen, run as after login: A (male, 36) browses; Bea (female, 31, Berlin), Cora (female, 56, Hamburg), Dirk (male, Berlin). */
public class MainScreenTest extends AppTest {
    /**
     * Adam's bare user id, set by logIn; checked inside relation lists and sent as userId in
     * counter queries.
     */
    private String me;
    /**
     * These hold the "clientHash=...&userId=..." parameter strings returned by user, not bare ids,
     * so backend paths append them directly after the trailing slash.
     */
    private String bea, cora;

    /**
     * Dirk is also placed in Berlin but has gender 2 like A; he appears in none of the expected
     * stream or city user lists, and his parameters are not kept.
     */
    private void setUpUsers() throws Exception {
        bea = user("Bea", 1, "1995-03-03", "Berlin");
        cora = user("Cora", 1, "1970-03-03", "Hamburg");
        user("Dirk", 2, "1992-03-03", "Berlin");
        logIn();
    }

    /**
     * Looks up the list inside whichever fragment currently fills R.id.container, so after a
     * bottom-navigation switch the same call reaches the new tab's list.
     */
    private RecyclerView list(MainActivity main, int id) {
        return (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(id);
    }

    @Test
    public void streamShowsWhatTheFilterLetsThroughAndFilterActivityChangesIt() throws Exception {
        setUpUsers();
        MainActivity main = startMain();
        // The stream loads asynchronously, so the test polls until both women are listed before
        // checking their order.
        waitUntil("stream", () -> names(list(main, ViewIds.listView)).size() == 2);
        assertEquals(Arrays.asList("Cora", "Bea"), names(list(main, ViewIds.listView)));
        // Position 1 is Bea, given the order asserted just above; the holder is freshly bound, so
        // clicks run the adapter's listeners.
        RecyclerView.ViewHolder beaCard = holder(list(main, ViewIds.listView), 1);
        beaCard.itemView.findViewById(ViewIds.btLike).performClick();
        // The like is confirmed on the backend side, in Bea's own relation list, rather than in
        // the UI.
        waitUntil("Bea gets the like", () -> likesOf(bea).contains(me));
        beaCard.itemView.findViewById(ViewIds.btMessage).performClick();
        next(main, ChatActivity.class);
        beaCard.itemView.performClick();
        // Tapping the card body starts an activity for result with request code 5; only the code
        // is asserted here.
        assertEquals(5, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // a place picked from the suggestions: the stream lists that city's users only
        main.findViewById(ViewIds.actionbutton).performClick();
        Intent placeIntent = next(main, FilterActivity.class);
        FilterActivity place = Robolectric.buildActivity(FilterActivity.class, placeIntent).setup().get();
        ((EditText) place.findViewById(R.id.city)).setText("Ham");
        ListView suggestions = place.findViewById(R.id.locationList);
        // Typing "Ham" makes the city field load suggestions asynchronously; the test waits until
        // the ListView has rows before picking the first one.
        waitUntil("suggestions", () -> suggestions.getChildCount() > 0);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        place.findViewById(R.id.btFilter).performClick();
        waitUntil("filter closes", place::isFinishing);
        // The test activity does not deliver its result to main by itself, so RESULT_OK is handed
        // back for the same intent, which makes main reload the stream.
        shadowOf(main).receiveResult(placeIntent, Activity.RESULT_OK, null);
        // Cora is the only placed user in Hamburg, so she alone remains.
        waitUntil("Hamburg's stream", () -> names(list(main, ViewIds.listView)).equals(Arrays.asList("Cora")));
        // the place emptied: users from everywhere again
        main.findViewById(ViewIds.actionbutton).performClick();
        Intent filterIntent = next(main, FilterActivity.class);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        ((IntegerRangeSeekBar) filter.findViewById(R.id.ageRange)).setSelectedMaxValue(40);
        ((EditText) filter.findViewById(R.id.city)).setText("");
        // With a maximum age of 40 and no city, Bea (31) passes and Cora (56) drops out, giving
        // the expected list ["Bea"].
        filter.findViewById(R.id.btFilter).performClick();
        waitUntil("filter closes", filter::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(main).receiveResult(filterIntent, Activity.RESULT_OK, null);
        waitUntil("stream reloads", () -> names(list(main, ViewIds.listView)).equals(Arrays.asList("Bea")));
        // Checks that the emptied city reached A's stored filter on the backend as an empty
        // string.
        assertEquals("", backend.inspectUser(me).getAsJsonObject("filter").get("city").getAsString());
    }

    @Test
    public void likeAndVisitShowInBadgesAndListsAndOpeningResetsTheCounter() throws Exception {
        setUpUsers();
        // Relations are seeded as the other users: Bea likes A and Cora visits A's profile, so the
        // likes and visitor counters each start at 1.
        call("/friendship/setRelation/" + bea + "&relations=" + encode("[{\"type\":\"like\",\"userId\":\"" + me + "\"}]"));
        call("/friendship/setRelation/" + cora + "&relations=" + encode("[{\"type\":\"profile\",\"userId\":\"" + me + "\"}]"));
        MainActivity main = startMain();
        BottomNavigationView navigation = main.findViewById(ViewIds.navigation);
        // Badges are read by navigation item position: 3 is the likes tab and 4 the visitors tab,
        // matching the counters reset below. Each must show "1" and be visible.
        waitUntil("badges", () -> "1".equals(badge(navigation, 3).getText().toString()) && shown(badge(navigation, 3))
                && "1".equals(badge(navigation, 4).getText().toString()) && shown(badge(navigation, 4)));
        navigation.setSelectedItemId(R.id.likes);
        waitUntil("likes", () -> names(list(main, ViewIds.listView)).size() > 0);
        // Opening the likes tab is expected to zero matchMeCount on the backend.
        awaitReset(main, "matchMeCount", badge(navigation, 3));
        // the like came in through the sync too: it is listed once
        assertEquals(Arrays.asList("Bea"), names(list(main, ViewIds.listView)));
        // a new like while the list is open comes in through the sync and goes on top
        call("/friendship/setRelation/" + cora + "&relations=" + encode("[{\"type\":\"like\",\"userId\":\"" + me + "\"}]"));
        // A sync is forced here instead of waiting for one, so Cora's new like reaches the open
        // list.
        new SyncInteractor(main).syncAccount(null);
        waitUntil("new like on top", () -> names(list(main, ViewIds.listView)).equals(Arrays.asList("Cora", "Bea")));
        // Opening the likes tab must not touch the visitor counter, which is still 1.
        assertEquals(1, counter("profileVisitors"));
        navigation.setSelectedItemId(R.id.visitors);
        waitUntil("visitors", () -> names(list(main, ViewIds.listView)).equals(Arrays.asList("Cora")));
        awaitReset(main, "profileVisitors", badge(navigation, 4));
    }

    /** The backend's counter is reset; an answer that crossed the reset carried the old count, the next sync's does not. */
    private void awaitReset(MainActivity main, String counter, View badge) throws Exception {
        waitUntil(counter + " reset", () -> counter(counter) == 0);
        // Only a sync started after the reset carries the zero count, which hides the badge.
        new SyncInteractor(main).syncAccount(null);
        waitUntil(counter + " badge hidden", () -> !shown(badge));
    }

    @Test
    public void hotspotCityListsItsUsers() throws Exception {
        setUpUsers();
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(ViewIds.navigation)).setSelectedItemId(R.id.discovery);
        // Hotspot rows also show their label in ViewIds.name, so names yields the city names, with
        // Berlin first.
        waitUntil("hotspots", () -> names(list(main, ViewIds.hotspotListView)).equals(Arrays.asList("Berlin", "Hamburg")));
        holder(list(main, ViewIds.hotspotListView), 0).itemView.performClick();
        CityOrRadiusActivity city = Robolectric.buildActivity(CityOrRadiusActivity.class, next(main, CityOrRadiusActivity.class)).setup().get();
        // The activity opened from a hotspot row shows the tapped city as its toolbar title.
        assertEquals("Berlin", ((Toolbar) city.findViewById(ViewIds.toolbar)).getTitle().toString());
        waitUntil("Berlin's women", () -> names(city.findViewById(ViewIds.listView)).equals(Arrays.asList("Bea")));
        // surrounding mode: no city, by radius around A's filter position (all placed users here stand at 0,0)
        CityOrRadiusActivity.startOnline(main, false);
        // Opened with startOnline(main, false); both women are expected, since every placed user
        // stands at the same position.
        CityOrRadiusActivity around = Robolectric.buildActivity(CityOrRadiusActivity.class, next(main, CityOrRadiusActivity.class)).setup().get();
        waitUntil("women around", () -> names(around.findViewById(ViewIds.listView)).equals(Arrays.asList("Cora", "Bea")));
    }

    @Test
    public void tickerShowsNewMessageAndTappingOpensTheChat() throws Exception {
        setUpUsers();
        // Bea sends A a message before the app starts, so it is waiting when the ticker first
        // loads.
        call("/chat/sendMessage/" + bea + "&messages=" + encode("[{\"foreignUserId\":\"" + me
                + "\",\"message\":\"Hi Adam\",\"clientMessageId\":\"m1\",\"shopItemId\":1}]"));
        MainActivity main = startMain();
        View ticker = main.findViewById(ViewIds.tickerView);
        // The ticker alternates between two item views; shownTicker returns whichever is visible,
        // and it must name Bea.
        waitUntil("ticker", () -> shown(ticker) && shownTicker(ticker) != null
                && ((TextView) shownTicker(ticker).findViewById(ViewIds.text)).getText().toString().contains("Bea"));
        shownTicker(ticker).performClick();
        waitUntil("chat opens", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = next(main, ChatActivity.class);
        // Strips the parameter string down to Bea's id: for "clientHash=h&userId=42",
        // indexOf("userId=") + 7 points at "42".
        assertTrue(chat.getStringExtra("user").contains(bea.substring(bea.indexOf("userId=") + 7)));
        // once shown, the message moves to the history; shown again from there, it is listed once
        RecyclerView history = main.findViewById(ViewIds.tickerHistory);
        // Each round advances the main looper by 6 seconds so the ticker moves on, sleeps while
        // its background request answers, then runs the tasks that answer posted.
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            Thread.sleep(500); // the ticker's request for more items answers
            ShadowLooper.idleMainLooper();
        }
        // After two rounds the message has been shown again from the history, yet it is listed
        // there only once.
        assertEquals(1, history.getAdapter().getItemCount());
    }

    @Test
    public void ratingDialogComesBackEveryFifthStartAndSendsTheRating() throws Exception {
        setUpUsers();
        // two purchases made (PurchaseHandler counts them): the dialog shows on this start
        AppState.Companion.get(app).getRatingData().setPurchases(2);
        // With two purchases recorded, the first start shows the rating dialog.
        startMain();
        Dialog later = ShadowDialog.getLatestDialog();
        later.findViewById(R.id.btlater).performClick();
        // after "later": none on the next four starts, again on the fifth
        for (int start = 2; start <= 5; start++) {
            startMain();
            assertSame("start " + start, later, ShadowDialog.getLatestDialog());
        }
        // The next start opens a new dialog, which must be showing.
        startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != later && dialog.isShowing());
        RatingBar bar = dialog.findViewById(R.id.rateBar);
        bar.setRating(4);
        // The listener is also called directly with fromUser true, as a user's touch would call
        // it, before "rate" is pressed.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
        dialog.findViewById(R.id.btrate).performClick();
        // Polls until the backend user has a primitive rating, then expects the value 4.
        waitUntil("rating stored", () -> backend.inspectUser(me).get("rating").isJsonPrimitive());
        assertEquals(4, backend.inspectUser(me).get("rating").getAsInt());
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /** Who liked the given user, as the backend lists it to them. */
    private String likesOf(String auth) {
        try {
            // maxTimestamp=0 with limit 20 asks for the first page of like relations.
            return call("/stream/getRelations/" + auth + "&type=like&maxTimestamp=0&limit=20").toString();
        } catch (Exception e) {
            // Wrapped unchecked so the method can be used inside waitUntil conditions.
            throw new RuntimeException(e);
        }
    }

    private static TextView badge(BottomNavigationView navigation, int position) {
        // The navigation's first child holds the item views; the badge is searched inside the item
        // at the given position.
        return ((ViewGroup) ((ViewGroup) navigation.getChildAt(0)).getChildAt(position)).findViewById(ViewIds.badge);
    }

    private static View shownTicker(View ticker) {
        View first = ticker.findViewById(ViewIds.tickerView1);
        View second = ticker.findViewById(ViewIds.tickerView2);
        // Returns null when neither ticker view is visible, which the ticker wait treats as not
        // ready yet.
        return shown(first) ? first : shown(second) ? second : null;
    }

    /** A counter as the backend has it for A now. */
    private int counter(String name) {
        try {
            AppState state = AppState.Companion.get(app);
            // Uses the app's own client hash with A's id and timestamp 0; getAsInt fails if the
            // counter field is absent.
            return call("/stream/getUpdateData/clientHash=" + state.getClient().getClientHash() + "&userId=" + me + "&timestamp=0")
                    .get(name).getAsInt();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a user through the backend's HTTP API, placed in a city; returns "clientHash&userId" params. */
    private String user(String name, int gender, String birthday, String city) throws Exception {
        // The device id is the user's name, so each user gets its own client hash.
        String hash = call("/auth/registerDevice/deviceId=" + name).get("clientHash").getAsString();
        String id = call("/auth/newConnect/loginType=register&deviceId=" + name + "&clientHash=" + hash + "&username=" + name
                + "&email=" + name + "%40example.com&password=" + Md5Util.md5Hex("secret1") + "&gender=" + gender
                + "&birthday=" + birthday).get("userId").getAsString();
        String auth = "clientHash=" + hash + "&userId=" + id;
        // A user is placed by requesting a filtered stream for that city (gender=3, limit 1). Adam
        // passes null and gets no place.
        if (city != null) call("/stream/getFilteredStream/" + auth + "&gender=3&city=" + city + "&country=DE&limit=1&offset=0");
        return auth;
    }

    /** A plain call to the backend; returns d.content as an object (or null for other contents). */
    private JsonObject call(String path) throws Exception {
        // A plain GET; getInputStream throws an IOException for an error status, which fails the
        // test.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertTrue(answer.toString(), answer.has("d"));
            // Returns d.content when it is a JSON object; otherwise the whole answer, including
            // its "d" wrapper, is returned.
            return answer.getAsJsonObject("d").get("content").isJsonObject() ? answer.getAsJsonObject("d").getAsJsonObject("content") : answer;
        }
    }

    private static String encode(String value) throws Exception {
        // URLEncoder turns spaces into "+"; they are replaced so "Hi Adam" becomes "Hi%20Adam".
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    /** Registers A (male, 1990, no place yet) and logs in as A through the app's own device registration and ConnectRequest. */
    private void logIn() throws Exception {
        // Adam is registered without a city, so his position comes only from his filter.
        user("Adam", 2, "1990-05-05", null);
        new TrackingRepository(app).fetchTrackingConfig(new ResultCallback<AttributionInfo>(false));
        // The login request is built only once AppState holds a non-empty client hash after the
        // tracking config fetch.
        waitUntil("client hash", () -> !AppState.Companion.get(app).getClient().getClientHash().isEmpty());
        ConnectRequest request = new ConnectRequest(app, LoginType.LOGIN);
        request.setLoginCredentials("Adam@example.com", "secret1");
        // A one-element array lets the anonymous callback hand the user back, since captured
        // locals must be effectively final.
        final User[] user = new User[1];
        new UserInteractor(app).executeUserRequest(request, new ResultCallback<User>(false) {
            @Override
            public void onFirstItem(User item) {
                user[0] = item;
            }

            @Override
            public void onErrorCodes(List<Integer> codes) {
                // Any error codes fail the test at once instead of letting the login wait time
                // out.
                throw new AssertionError("login refused " + codes);
            }
        });
        waitUntil("login", () -> user[0] != null);
        me = user[0].getUserId();
    }

    private MainActivity startMain() {
        // setup() moves the activity through create, start and resume and makes it visible, so
        // each call is a fresh app start.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The names the list's adapter shows, bound one by one. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A list without an adapter yields an empty list; the adapter is checked on every pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Keeps only the text before the first comma, e.g. "Bea, 31" gives "Bea".
            names.add(((TextView) holder(list, i).itemView.findViewById(ViewIds.name)).getText().toString().split(",")[0]);
        }
        return names;
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Pops the next started intent; if none was started, the assertion compares the expected
        // class name with null and fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private static boolean shown(View view) {
        // A missing view counts as not shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
