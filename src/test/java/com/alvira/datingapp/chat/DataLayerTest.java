/*
 * Drives the app's interactors and repositories against the in-process backend from AppTest and
 * checks both their callback answers and what ends up in the Room database. Each test starts with
 * a registered device and the logged-in user Carl; what other users do is sent straight to the
 * backend's HTTP API by other, so it reaches the app only through the app's own requests or sync.
 * Callback answers are collected by answers while waitUntil pumps the main looper, blocking
 * database and HTTP reads run on an executor thread through inBackground, and eventually repeats
 * such a read until it holds.
 */
package com.alvira.datingapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvira.datingapp.AppTest;
import com.alvira.datingapp.api.model.ListResult;
import com.alvira.datingapp.api.model.MessageSendContext;
import com.alvira.datingapp.api.model.PaymentOptions;
import com.alvira.datingapp.api.model.RedirectResult;
import com.alvira.datingapp.auth.social.LoginType;
import com.alvira.datingapp.model.AttributionInfo;
import com.alvira.datingapp.model.Chat;
import com.alvira.datingapp.model.Hotspot;
import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.model.PurchaseRecord;
import com.alvira.datingapp.model.SearchPreferences;
import com.alvira.datingapp.model.ShopItem;
import com.alvira.datingapp.model.Ticker;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.UserRelation;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.network.request.ConnectRequest;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.storage.db.AppDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;

/** The interactors and repositories against the replacement backend: what each returns and what the database keeps. */
public class DataLayerTest extends AppTest {
    /**
     * Carl, registered before every test; later tests compare ids against his.
     */
    private User me;

    @Before
    public void registerDeviceAndUser() throws Exception {
        // Registers the device first, which gives AppState the client hash that other puts into
        // every backend URL.
        this.<AttributionInfo>await(callback -> new TrackingRepository(app).fetchTrackingConfig(callback));
        me = connect(LoginType.REGISTER, "carl@example.com", "Carl");
    }

    private static AppState state() {
        // AppTest has already created the AppState instance with the application, so no context is
        // passed here.
        return AppState.Companion.getInstance(null);
    }

    private AppDatabase db() {
        return AppDatabase.Companion.getInstance(app);
    }

    private static <T> T inBackground(Callable<T> work) throws Exception {
        // Each call gets a new single-thread executor and blocks on get; an exception from the
        // work comes back wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Every answer an operation delivers, once there are at least {@code count}; a failure is an exception among them. */
    @SuppressWarnings("unchecked")
    private <T> List<T> answers(int count, Consumer<ResultCallback<T>> operation) throws InterruptedException {
        // Callbacks add from other threads while the main thread polls the size, hence a
        // concurrent list.
        List<Object> got = new CopyOnWriteArrayList<>();
        operation.accept(new ResultCallback<T>(false) {
            @Override public void onItem(T item) { got.add(item); }
            // Failures become IllegalStateException entries instead of being thrown, so the wait
            // ends and the caller can inspect them; error codes give messages such as "codes
            // [1135]", which coinPacksAndPurchases checks.
            @Override public void onError(Exception e) { got.add(new IllegalStateException("failed", e)); }
            @Override public void onErrorCodes(List<Integer> codes) { got.add(new IllegalStateException("codes " + codes)); }
        });
        waitUntil("answer", () -> got.size() >= count);
        // The list may hold exception entries despite its element type; callers that expect one
        // cast through Object.
        return (List<T>) got;
    }

    /** Waits until the check, run off the main thread (it may read the database or the backend), holds. */
    private void eventually(String what, Callable<Boolean> check) throws InterruptedException {
        waitUntil(what, () -> {
            try {
                // A false result retries after the next looper run, while any exception, a failed
                // assertion included, ends the wait at once as an AssertionError.
                return inBackground(check);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T await(Consumer<ResultCallback<T>> operation) throws InterruptedException {
        // Only the first answer counts; an exception entry is rethrown so the test fails at this
        // call.
        Object answer = answers(1, operation).get(0);
        if (answer instanceof RuntimeException) {
            throw (RuntimeException) answer;
        }
        return (T) answer;
    }

    /** Registers (male, born 1990) or logs in through UserInteractor; returns the user once AppState holds it. */
    private User connect(LoginType type, String email, String name) throws Exception {
        ConnectRequest request = new ConnectRequest(app, type);
        if (type == LoginType.REGISTER) {
            // Both branches use the same password, so a LOGIN after this REGISTER succeeds for the
            // same email.
            request.setAccountDetails(email, "secret1", name, Gender.MALE, "1990-04-02");
        } else {
            request.setLoginCredentials(email, "secret1");
        }
        User user = await(callback -> new UserInteractor(app).executeUserRequest(request, callback));
        // Returns only once AppState holds this user, since later steps read state().getUser().
        waitUntil("stored user", () -> state().getUser() != null && state().getUser().getUserId().equals(user.getUserId()));
        return user;
    }

    /** What another user does, through the backend's HTTP API in the app's URL form; returns d.content. */
    private JsonElement other(String userId, String path, String... params) throws Exception {
        // The query is appended after a slash, not a question mark: with params ("type", "like")
        // the URL ends in "/stream/getRelations/clientHash=…&userId=…&type=like".
        StringBuilder query = new StringBuilder("clientHash=" + state().getClient().getClientHash() + "&userId=" + userId);
        // params are name and value pairs; an odd count fails on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            // Only values are encoded, and a plus for a space becomes %20, so "How are you?" is
            // sent as "How%20are%20you%3F".
            query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8").replace("+", "%20"));
        }
        try (InputStream in = new URL(System.getProperty("api.base.url") + path + "/" + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("d").get("content");
        }
    }

    /** A female user in Berlin, born 1995. */
    private String bea() throws Exception {
        // Registers Bea with an empty userId, as a newly connecting client would, and takes her id
        // from the answer.
        String id = other("", "/auth/newConnect", "loginType", "register", "email", "bea@example.com", "password", "x",
                "username", "Bea", "gender", "1", "birthday", "1995-06-01").getAsJsonObject().get("userId").getAsString();
        // This stream request with isMyPosition set is what gives Bea the Berlin position that the
        // hotspot and city searches in streamsAndHotspots find.
        other(id, "/stream/getFilteredStream", "gender", "2", "city", "Berlin", "country", "DE",
                "latitude", "52.52", "longitude", "13.40", "isMyPosition", "true");
        return id;
    }

    @Test
    public void logsInAndLoadsTheUser() throws Exception {
        // Logging in again with Carl's credentials must yield the user registered in setup.
        User loggedIn = connect(LoginType.LOGIN, "carl@example.com", "Carl");
        assertEquals(me.getUserId(), loggedIn.getUserId());
        // loadUser with true answers twice: the test takes the id from the first answer and the
        // name and 50 coins from the second.
        List<User> loaded = answers(2, callback -> new UserInteractor(app).loadUser(callback, true));
        assertEquals(me.getUserId(), loaded.get(0).getUserId());
        assertEquals("Carl", loaded.get(1).getName());
        assertEquals(50, loaded.get(1).getCoinsCount());
        // Shop item 1 is the text message item that sending and say rely on.
        eventually("priced shop items", () -> db().getShopDao().findById(1) != null);
    }

    @Test
    public void streamsAndHotspots() throws Exception {
        String bea = bea();
        // Dan is a second user who must not show up in the nearby lists checked below.
        other("", "/auth/newConnect", "loginType", "register", "email", "dan@example.com", "password", "x",
                "username", "Dan", "gender", "2", "birthday", "1980-01-01");
        UserListInteractor lists = new UserListInteractor(app);
        SearchPreferences filter = state().getUser().getFilter();
        filter.setCity("Potsdam");
        filter.setCountry("DE");
        filter.setLatitude(52.39);
        filter.setLongitude(13.06);
        // The filter goes to the backend through the app; the Potsdam search must then be empty
        // and the backend must hold the city.
        new UserInteractor(app).updateFilter(filter);
        List<User> nearby = await(callback -> lists.loadNearbyUsers(20, 0, callback));
        assertEquals(0, nearby.size());
        assertEquals("Potsdam", backend.inspectUser(me.getUserId()).getAsJsonObject("filter").get("city").getAsString());
        // With city and country blank the nearby search is no longer limited by location, and Bea
        // is the single user listed.
        filter.setCity("");
        filter.setCountry("");
        nearby = await(callback -> lists.loadNearbyUsers(20, 0, callback));
        assertEquals(1, nearby.size());
        assertEquals(bea, nearby.get(0).getUserId());
        List<Hotspot> hotspots = await(lists::loadHotspots);
        assertEquals("Berlin", hotspots.get(0).getName());
        assertEquals(bea, this.<List<User>>await(callback -> lists.searchUsersByLocation("Berlin", "DE", false, 20, 0, callback)).get(0).getUserId());
        // A search with empty city and country still returns one user.
        assertEquals(1, this.<List<User>>await(callback -> lists.searchUsersByLocation("", "", false, 20, 0, callback)).size());
        assertEquals(bea, this.<List<User>>await(callback -> lists.loadPopularUsers(20, 0, callback)).get(0).getUserId());
        assertEquals(bea, this.<List<User>>await(lists::loadNewUsers).get(0).getUserId());
    }

    @Test
    public void relationsBothWays() throws Exception {
        String bea = bea();
        RelationManager relations = new RelationManager(app);
        User beaUser = await(callback -> relations.fetchUser(bea, callback));
        // createRelation works in the background, so the like is polled for among Bea's relations
        // on the backend.
        relations.createRelation(InteractionType.LIKE, beaUser);
        eventually("like reaches the backend", () -> other(bea, "/stream/getRelations", "type", "like").toString().contains(me.getUserId()));
        // Bea likes and visits Carl back, giving him one received like and one received visit.
        likeAndVisit(bea);
        UserListInteractor lists = new UserListInteractor(app);
        // The received lists are checked both in the interactor's answer and in the database,
        // where each must hold exactly Bea.
        for (InteractionType type : new InteractionType[]{InteractionType.GET_LIKE, InteractionType.GET_VISIT}) {
            ListResult<UserRelation> received = await(callback -> lists.loadUsersByState(type, 0, 20, callback));
            assertEquals(bea, received.getItems().get(0).getPartnerId());
            eventually("stored " + type, () -> {
                List<UserRelation> stored = db().getRelationDao().loadItems(type, 20);
                return stored.size() == 1 && stored.get(0).getPartnerId().equals(bea);
            });
        }
        // Likes in both directions must show as MATCH, both from the server and in the stored user
        // row.
        assertEquals(InteractionType.MATCH, this.<User>await(callback -> relations.fetchUser(bea, callback)).getState());
        assertEquals(InteractionType.MATCH, inBackground(() -> db().getUserDao().findById(bea)).getState());
    }

    @Test
    public void relationSavedWhileAnUploadRunsIsKeptToBeSent() throws Exception {
        String bea = bea();
        RelationManager relations = new RelationManager(app);
        User beaUser = await(callback -> relations.fetchUser(bea, callback));
        UserRelation visit = new UserRelation();
        visit.setUser(beaUser);
        visit.setPartnerId(bea);
        visit.setUpdatedAt(System.currentTimeMillis());
        visit.setState(InteractionType.VISIT);
        // While this lock is held the backend answers nothing, so the like upload started inside
        // stays in flight.
        synchronized (backendLock()) {
            relations.createRelation(InteractionType.LIKE, beaUser);
            Thread.sleep(1000); // the upload has read the stored like and waits for the backend
            // The visit is saved off the main thread while the like upload still waits for the
            // backend.
            inBackground(() -> db().getRelationDao().upsert(visit));
        }
        // After the lock is released the upload finishes and the like must be gone from the
        // database.
        eventually("uploaded like cleared", () -> db().getRelationDao().findItem(bea, InteractionType.LIKE) == null);
        // getAll counts only LIKE, VISIT and BLOCK rows, so exactly one remains: the visit, still
        // waiting to be sent.
        assertEquals(1, inBackground(() -> db().getRelationDao().getAll()).size());
    }

    @Test
    public void conversationWithoutMessagesOpensAgainOnceAllAreLoaded() throws Exception {
        String bea = bea();
        User beaUser = await(callback -> new RelationManager(app).fetchUser(bea, callback));
        // startChat runs off the main thread and creates a chat with Bea that has no messages yet.
        inBackground(() -> {
            new ChatRepository(app).startChat(bea, null, beaUser);
            return null;
        });
        MessageRepository messages = new MessageRepository(app);
        assertTrue(this.<ListResult<Message>>await(callback -> messages.loadMessages(bea, 0, 20, callback)).getItems().isEmpty());
        // Loading the same empty conversation again must still answer, with no messages and marked
        // as the last page.
        ListResult<Message> again = await(callback -> messages.loadMessages(bea, 0, 20, callback));
        assertTrue(again.getItems().isEmpty());
        assertTrue(again.isLastPage());
    }

    @Test
    public void chatListMessagesSendAndDelete() throws Exception {
        String bea = bea();
        // Each message carries its own client message id.
        say(bea, "Hi Carl", "b1");
        say(bea, "How are you?", "b2");
        ChatRepository chats = new ChatRepository(app);
        ListResult<Chat> list = await(callback -> chats.loadRecentChats(0, 20, callback));
        // The chat list shows the newer of the two messages as the last one.
        assertEquals("How are you?", list.getItems().get(0).getLastMessageText());
        assertEquals("Bea", inBackground(() -> db().getChatDao().findByUserId(bea)).getUser().getName());
        MessageRepository messages = new MessageRepository(app);
        ListResult<Message> page = await(callback -> messages.loadMessages(bea, 0, 20, callback));
        // a page is shown oldest first, whether it comes from the server or the database
        assertEquals("Hi Carl", page.getItems().get(0).getMessage());
        assertEquals("How are you?", page.getItems().get(1).getMessage());
        // Both received messages are now stored for the conversation.
        assertEquals(2, inBackground(() -> db().getMessageDao().findPage(bea, 20)).size());

        eventually("priced shop items", () -> db().getShopDao().findById(1) != null);
        ShopItem text = inBackground(() -> db().getShopDao().findById(1));
        User beaUser = inBackground(() -> db().getUserDao().findById(bea));
        // Sending costs coins: Carl starts with 50 and has 40 afterwards, so a text with item 1
        // costs 10.
        MessageSendContext sent = await(callback -> messages.createAndSendMessage(state().getUser(), beaUser, text, "Hello Bea", callback));
        assertEquals(40, sent.getMyUser().getCoinsCount());
        eventually("message on the backend", () -> other(bea, "/chat/getChat", "foreignUserId", me.getUserId()).toString().contains("Hello Bea"));
        // The backend must have charged the same amount.
        assertEquals(40, backend.inspectUser(me.getUserId()).get("coinsCount").getAsInt());
        // findPage lists newest first: the sent message is at index 0, with an id above 0 once
        // stored with its server id.
        eventually("stored with its id", () -> {
            List<Message> stored = db().getMessageDao().findPage(bea, 20);
            return stored.size() == 3 && stored.get(0).getMessageId() > 0 && "Hello Bea".equals(stored.get(0).getMessage());
        });

        // Deleting must empty Carl's chat list on the backend and remove the chat row and its
        // messages from the database.
        chats.deleteChat(bea);
        eventually("chat deleted", () -> other(me.getUserId(), "/chat/getChatListNew").getAsJsonArray().size() == 0
                && db().getChatDao().findByUserId(bea) == null && db().getMessageDao().findPage(bea, 20).isEmpty());
    }

    @Test
    public void syncsNewMessagesAndCountersAndTickers() throws Exception {
        String bea = bea();
        say(bea, "Hi Carl", "b1");
        likeAndVisit(bea);
        // One sync must bring in Bea's message, like and visit: each counter goes to 1 and the
        // message is stored with its chat.
        assertTrue(this.<Boolean>await(callback -> new SyncInteractor(app).syncAccount(callback)));
        assertEquals(1, state().getCountManager().getMessageCount());
        assertEquals(1, state().getCountManager().getLikesCount());
        assertEquals(1, state().getCountManager().getVisitCount());
        assertEquals("Hi Carl", inBackground(() -> db().getChatDao().findByUserId(bea)).getLastMessageText());
        assertEquals("Hi Carl", inBackground(() -> db().getMessageDao().findPage(bea, 20)).get(0).getMessage());
        // The received like and visit are stored as one row each.
        eventually("stored relations", () -> db().getRelationDao().loadItems(InteractionType.GET_LIKE, 20).size()
                + db().getRelationDao().loadItems(InteractionType.GET_VISIT, 20).size() == 2);
        // the likes list: the stored like, then what the server has older than it, which must not list it again
        List<ListResult<UserRelation>> likes = answers(2, callback -> new UserListInteractor(app).loadUsersByState(InteractionType.GET_LIKE, 0, 20, callback));
        assertEquals(bea, likes.get(0).getItems().get(0).getPartnerId());
        // The second answer, what the server has older than the stored like, must be empty, so the
        // like is not listed twice.
        assertEquals(0, likes.get(1).getItems().size());
        // Clearing likes resets the local counter and, in the background, the matchMeCount on the
        // backend.
        state().getCountManager().clearLikes(app);
        eventually("likes counter reset on the backend",
                () -> other(me.getUserId(), "/stream/getUpdateData", "timestamp", "0").getAsJsonObject().get("matchMeCount").getAsInt() == 0);
        // nothing new since
        assertTrue(this.<Boolean>await(callback -> new SyncInteractor(app).syncAccount(callback)));
        // The likes counter stays at 0 after the second sync.
        assertEquals(0, state().getCountManager().getLikesCount());
        // The second sync stores no duplicate of Bea's message.
        assertEquals(1, inBackground(() -> db().getMessageDao().findPage(bea, 20)).size());

        List<Ticker> tickers = await(callback -> new TickerInteractor(app).loadTickers(callback));
        // The three tickers must list Bea's message first, pointing at her id.
        assertEquals(3, tickers.size());
        assertEquals("Bea sent you a message", tickers.get(0).getText());
        assertEquals(bea, tickers.get(0).getTarget());
    }

    @Test
    public void failedSyncAsksForTheSameChangesAgain() throws Exception {
        // The sync position before the failing request; it must not move.
        long lastUpdate = state().getLastDataUpdate();
        String url = System.getProperty("api.base.url");
        // Port 1 has no listener, so the connection is refused and the callback gets an error.
        System.setProperty("api.base.url", "http://127.0.0.1:1"); // nothing listens there: the request fails
        try {
            // The list is typed as Boolean but holds the exception entry, hence the cast through
            // Object.
            assertTrue((Object) this.<Boolean>answers(1, callback -> new SyncInteractor(app).syncAccount(callback)).get(0) instanceof IllegalStateException);
        } finally {
            // Restored in finally, so a failed assertion does not leave later requests of this
            // test aimed at the dead port.
            System.setProperty("api.base.url", url);
        }
        // The unchanged position makes the next sync ask for the same changes again.
        assertEquals(lastUpdate, state().getLastDataUpdate());
    }

    @Test
    public void coinPacksAndPurchases() throws Exception {
        PurchaseInteractor purchases = new PurchaseInteractor(app);
        PaymentOptions options = await(purchases::loadProducts);
        // Three coin packs, the second with 250 coins, and paypal as the second allowed payment
        // method.
        assertEquals(3, options.getPaymentPackages().size());
        assertEquals(250, options.getPaymentPackages().get(1).getNumCoins());
        assertEquals("paypal", options.getAllowedMethods().get(1).getType());
        // A paypal purchase of coins_100 must answer with a non-empty redirect URL.
        assertFalse(this.<RedirectResult>await(
                callback -> purchases.loadSkuDetails("paypal", "coins_100", callback)).getUrl().isEmpty());
        PurchaseRecord record = new PurchaseRecord();
        record.setStore("google");
        record.setPurchaseToken("coins_100");
        record.setProductId("google-token-1");
        record.setReceipt("{\"productId\":\"coins_100\",\"purchaseToken\":\"google-token-1\"}");
        // Carl's 50 starting coins plus the 100 from coins_100 give the new balance of 150.
        assertEquals(Integer.valueOf(150), this.<Integer>await(callback -> purchases.verifyPurchase(record, callback)));
        // Verifying the same record again answers with error code 1135 instead of crediting again,
        // and the backend balance stays 150.
        assertEquals("codes [1135]", ((Exception) (Object) this.<Integer>answers(1, callback -> purchases.verifyPurchase(record, callback)).get(0)).getMessage());
        assertEquals(150, backend.inspectUser(me.getUserId()).get("coinsCount").getAsInt());
    }

    /** Another user sends me a text message (shop item 1). */
    private void say(String from, String text, String clientMessageId) throws Exception {
        // The text is placed into the JSON unescaped, so it must not contain quotes or
        // backslashes; shop item 1 marks it as a text message.
        other(from, "/chat/sendMessage", "messages", "[{\"foreignUserId\":\"" + me.getUserId() + "\",\"message\":\"" + text
                + "\",\"clientMessageId\":\"" + clientMessageId + "\",\"shopItemId\":1}]");
    }

    private void likeAndVisit(String from) throws Exception {
        // Both relations go in one request: the like, and a profile entry that the tests above
        // count as a visit.
        other(from, "/friendship/setRelation", "relations", "[{\"type\":\"like\",\"userId\":\"" + me.getUserId() + "\"},"
                + "{\"type\":\"profile\",\"userId\":\"" + me.getUserId() + "\"}]");
    }
}
