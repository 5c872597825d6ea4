/*
 * Drives ChatActivity, MainActivity with its chat list, ChatListAdapter and FirebaseMessageService
 * end to end against the backend that AppTest provides. `register` and `login` clear AppState and
 * the database, then wait until the shop items are stored, and the user registered or logged in
 * last is the one the app acts as. `coins`, `api`, `chatOnServer` and `unreadOnServer` read the
 * backend directly. `lastMessage` and `lastRow` read ChatActivity's adapter and its on-screen
 * rows. Requests finish on other threads, so every step after a click waits with waitUntil.
 */
package com.alvira.datingapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alvira.datingapp.AppTest;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.api.model.RedirectResult;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.auth.social.LoginType;
import com.alvira.datingapp.chat.RelationManager;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.Chat;
import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.model.enums.GiftKind;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.network.request.ConnectRequest;
import com.alvira.datingapp.notification.push.FirebaseMessageService;
import com.alvira.datingapp.network.request.GetWebPaymentUrlRequest;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.storage.db.AppDatabase;
import com.alvira.datingapp.views.adapters.ChatListAdapter;
import com.alvira.datingapp.views.match.MatchDialog;
import com.appogee.mdates.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

public class ChatTest extends AppTest {
    @Test
    public void textKissAndGiftArePaidInCoinsAndARefusedGiftIsResentAfterBuyingCoins() throws Exception {
        // Bella registers first and Arne last, so the app acts as Arne, and opening Bella's chat
        // makes him the sender.
        User b = register("Bella", Gender.FEMALE);
        User a = register("Arne", Gender.MALE);
        ChatActivity chat = openChat(b);
        sendText(chat, "Hello Bella");
        // The balance starts at 50, as the offline test checks. A text takes it to 40, and the
        // kiss below to 20.
        waitUntil("text paid", () -> coins(a) == 40);
        assertEquals("Hello Bella", ((TextView) lastRow(chat).findViewById(ViewIds.text)).getText().toString());
        chat.findViewById(ViewIds.btKiss).performClick();
        // The kiss is sent only once ChatActivity's private selected item has been set.
        waitUntil("kiss selected", () -> ChatActivity.access$getSelectedItem$p(chat) != null);
        chat.findViewById(ViewIds.btSend).performClick();
        waitUntil("kiss paid", () -> coins(a) == 20);

        chat.findViewById(ViewIds.btGift).performClick();
        RecyclerView gifts = chat.findViewById(ViewIds.giftListView);
        waitUntil("gift grid", () -> gifts.getChildCount() > 0);
        gifts.getChildAt(0).performClick();
        chat.findViewById(ViewIds.btSend).performClick();
        // A refused gift stays in the list marked delivered with a retry count above 0. With 20
        // coins left, the first gift in the grid is refused.
        waitUntil("gift refused", () -> lastMessage(chat).isDelivered() && lastMessage(chat).getRetryCount() > 0);
        // The refused row shows the small coins box.
        assertEquals(View.VISIBLE, lastRow(chat).findViewById(ViewIds.littleCoinsBox).getVisibility());
        lastRow(chat).findViewById(ViewIds.delete).performClick();
        // Deleting the refused gift leaves the kiss as the last message.
        waitUntil("refused gift deleted", () -> lastMessage(chat).getType() == GiftKind.KISS);

        chat.findViewById(ViewIds.btGift).performClick();
        gifts.getChildAt(0).performClick();
        chat.findViewById(ViewIds.btSend).performClick();
        waitUntil("gift refused again", () -> lastMessage(chat).isDelivered() && lastMessage(chat).getRetryCount() > 0);
        // The second refusal starts PurchaseActivity, and neither the balance nor the coins shown
        // in the toolbar change.
        Intent purchase = shadowOf(chat).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(20, coins(a));
        assertEquals("20", ((TextView) chat.findViewById(ViewIds.coins)).getText().toString());

        buyCoinsOnTheWeb();
        // -1 is Activity.RESULT_OK. The web purchase adds 100 coins, so 20 + 100 = 120. Resending
        // the gift brings the balance to 90, so the gift costs 30.
        shadowOf(chat).receiveResult(purchase, -1, new Intent().putExtra("coins", 120));
        waitUntil("gift resent", () -> coins(a) == 90 && !lastMessage(chat).isDelivered());
        // Three messages reach the server: the text, the kiss and the resent gift. The first
        // refused gift was deleted and is never stored.
        assertEquals(3, chatOnServer(a, b).size());
        assertEquals("90", ((TextView) chat.findViewById(ViewIds.coins)).getText().toString());
    }

    @Test
    public void partnerSeesTheChatInTheListAndTheMessagesInTheChatThenDeletesTheChat() throws Exception {
        User b = register("Bella", Gender.FEMALE);
        User a = register("Arne", Gender.MALE);
        sendText(openChat(b), "Hello Bella");
        waitUntil("text paid", () -> coins(a) == 40);
        // Switching the app to Bella means the list shows the chat from Arne's message.
        login(b);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showChatList(main);
        waitUntil("chat listed", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Arne", ((TextView) row.findViewById(ViewIds.name)).getText().toString());
        assertEquals("Hello Bella", ((TextView) row.findViewById(ViewIds.message)).getText().toString());
        // The badge counts the single unread message.
        assertEquals("1", ((TextView) row.findViewById(ViewIds.badge)).getText().toString());
        // A click on the image opens the profile, while a click on the row itself opens the chat
        // for result with request code 6.
        row.findViewById(ViewIds.image).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        row.performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, open.requestCode);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open.intent).setup().get();
        // The adapter's list holds one entry besides the messages, so one message gives a size of
        // 2, just as twenty give 21 in the paging test.
        waitUntil("message shown", () -> ChatActivity.access$getAdapter$p(chat).getMessages().size() == 2
                && "Hello Bella".equals(lastMessage(chat).getMessage()));
        // Opening the chat marks it read on the server.
        waitUntil("chat read", () -> unreadOnServer(b) == 0);
        chat.findViewById(ViewIds.userLayout).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        sendOnServer(a, b, "Still there?");
        // A push of type newChatMessage carrying the sender's id makes the app fetch the new
        // message into the open chat and into the list.
        Robolectric.buildService(FirebaseMessageService.class).get().onMessageReceived(
                new RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", "newChatMessage").addData("userId", a.getUserId()).build());
        waitUntil("incoming message shown", () -> "Still there?".equals(lastMessage(chat).getMessage()));
        List<Chat> chats = ((ChatListAdapter) list.getAdapter()).getChats();
        waitUntil("chat list updated", () -> "Still there?".equals(chats.get(0).getLastMessageText()));
        waitUntil("read again", () -> unreadOnServer(b) == 0);
        // Pressing back sets a result carrying the partner's userId. Handing that result to
        // MainActivity reloads the chat, which clears its unread count.
        chat.onBackPressed();
        assertEquals(a.getUserId(), shadowOf(chat).getResultIntent().getStringExtra("userId"));
        shadowOf(main).receiveResult(open.intent, -1, shadowOf(chat).getResultIntent());
        waitUntil("chat reloaded", () -> chats.get(0).getCountNewMessages() == 0);

        ((ChatListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).new SwipeDeleteCallback().onSwiped(list.getChildViewHolder(row), ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion applies to Bella's side only, and Arne still lists the chat.
        waitUntil("chat deleted", () -> list.getAdapter().getItemCount() == 0 && api("/chat/getChatListNew", b, "limit=20").getAsJsonArray().size() == 0);
        assertEquals(1, api("/chat/getChatListNew", a, "limit=20").getAsJsonArray().size());
    }

    @Test
    public void chatListPlacesAnUpdatedChatThatItDoesNotListYet() {
        // updateChat on a chat the adapter does not list yet adds it, which takes the item count
        // from 0 to 1.
        ChatListAdapter adapter = new ChatListAdapter(app, null);
        Chat chat = new Chat();
        chat.setPartnerId("u1");
        adapter.updateChat(chat);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void chatShowsTheLatestTwentyMessagesAndOlderOnesOnDemand() throws Exception {
        User b = register("Bella", Gender.FEMALE);
        User a = register("Arne", Gender.MALE);
        // Fetching the payment page for coins_600 completes that purchase, so Arne can pay for the
        // 22 messages sent below.
        try (InputStream page = new URL(api("/shop/getWebPaymentURL", a, "provider=paypal&sku=coins_600").getAsJsonObject().get("url").getAsString()).openStream()) {
            page.readAllBytes();
        }
        String[] texts = new String[22];
        // The texts run from m1 to m22.
        Arrays.setAll(texts, i -> "m" + (i + 1));
        sendOnServer(a, b, texts);
        ChatActivity chat = openChat(b);
        List<Message> shown = ChatActivity.access$getAdapter$p(chat).getMessages();
        // The 21 entries are the leading entry plus the twenty latest messages, m3 to m22, so
        // index 1 holds m3.
        waitUntil("latest twenty", () -> shown.size() == 21);
        assertEquals("m3", shown.get(1).getMessage());
        assertEquals("m22", lastMessage(chat).getMessage());
        chat.findViewById(ViewIds.btLoadNext).performClick();
        // Loading more adds m1 and m2 in front, making 23 entries, while m22 stays last.
        waitUntil("older two", () -> shown.size() == 23);
        assertEquals("m1", shown.get(1).getMessage());
        assertEquals("m22", lastMessage(chat).getMessage());
    }

    @Test
    public void chatMenuReportsAndBlocksTheUserWhoLeavesTheChatList() throws Exception {
        User b = register("Bella", Gender.FEMALE);
        User a = register("Arne", Gender.MALE);
        // Bella writes to Arne, the user the app acts as, so his chat list shows her.
        sendOnServer(b, a, "Hello Arne");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = showChatList(main.get());
        waitUntil("chat listed", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity is paused before the chat is set up and stopped afterwards, in the order
        // Android uses when one activity covers another.
        main.pause();
        ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, open).setup();
        main.stop();
        ChatActivity chat = opened.get();
        Menu menu = ((Toolbar) chat.findViewById(ViewIds.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.report_user, 0);
        AtomicReference<Intent> report = new AtomicReference<>();
        // getNextStartedActivity removes each intent it returns, so updateAndGet keeps the first
        // intent found instead of polling again.
        waitUntil("report mail", () -> report.updateAndGet(started -> started != null ? started : shadowOf(chat).getNextStartedActivity()) != null);
        // The report starts a chooser, and the mail intent is wrapped inside it as EXTRA_INTENT.
        Intent mail = report.get().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getData().toString().startsWith("mailto:violation@") && mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Bella"));
        menu.performIdentifierAction(R.id.block, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("chat closed", chat::isFinishing);
        waitUntil("blocked on the server", () -> api("/chat/getChatListNew", a, "limit=20").getAsJsonArray().size() == 0);
        // back to the chat list, as Android returns to it
        opened.pause();
        // The chat's result goes back to MainActivity, which then restarts and resumes as Android
        // does when the top activity closes.
        shadowOf(main.get()).receiveResult(open, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        main.restart().resume();
        opened.stop().destroy();
        waitUntil("chat list without the blocked user", () -> list.getAdapter().getItemCount() == 0 && list.getChildCount() == 0);
        // The server records Bella as BLOCKED from Arne's side.
        assertEquals("BLOCKED", api("/user/getForeignProfile", a, "foreignUserId=" + b.getUserId()).getAsJsonObject().get("state").getAsString());
    }

    @Test
    public void matchPushShowsMatchDialogWhoseButtonOpensTheChat() throws Exception {
        User a = register("Arne", Gender.MALE);
        User b = register("Bella", Gender.FEMALE);
        // Bella registered last, so the app acts as her, and she likes Arne. The server then
        // reports her to Arne as GET_LIKED.
        new RelationManager(app).createRelation(InteractionType.LIKE, a);
        waitUntil("liked", () -> "GET_LIKED".equals(api("/user/getForeignProfile", a, "foreignUserId=" + b.getUserId()).getAsJsonObject().get("state").getAsString()));
        login(a);
        // Arne's like back turns the relation into MATCHED.
        new RelationManager(app).createRelation(InteractionType.LIKE, b);
        waitUntil("matched", () -> "MATCHED".equals(api("/user/getForeignProfile", a, "foreignUserId=" + b.getUserId()).getAsJsonObject().get("state").getAsString()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirebaseMessageService push = Robolectric.buildService(FirebaseMessageService.class).get();
        // A push of type match carrying Bella's id should open MatchDialog over MainActivity.
        push.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", "match").addData("userId", b.getUserId()).build());
        waitUntil("match dialog", () -> ShadowDialog.getLatestDialog() instanceof MatchDialog);
        MatchDialog dialog = (MatchDialog) ShadowDialog.getLatestDialog();
        assertEquals(InteractionType.MATCH, dialog.getForeignUser().getState());
        dialog.findViewById(ViewIds.button).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat is started with Bella serialized in the "user" extra, and parseUser reads her
        // back.
        assertEquals(b.getUserId(), ChatActivity.Companion.parseUser(open.getStringExtra("user")).getUserId());
    }

    @Test
    public void messageWrittenOfflineIsSentWhenTheNetworkReturns() throws Exception {
        User b = register("Bella", Gender.FEMALE);
        User a = register("Arne", Gender.MALE);
        ChatActivity chat = openChat(b);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the app treats itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sendText(chat, "Hello Bella");
        waitUntil("kept locally", () -> ChatActivity.access$getAdapter$p(chat).getMessages().size() == 2);
        // The pause gives any send attempt time to happen. The balance still at 50 proves that
        // nothing was paid.
        Thread.sleep(500);
        assertEquals(50, coins(a));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Calling onAvailable on every registered callback reports that the network has returned.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // After reconnecting, the message is paid for (50 to 40) and stored on the server.
        waitUntil("sent after reconnect", () -> coins(a) == 40 && chatOnServer(a, b).size() == 1);
    }

    /** The chat tab of the bottom navigation: its fragment's list. */
    private static RecyclerView showChatList(MainActivity main) throws Exception {
        ((BottomNavigationView) main.findViewById(ViewIds.navigation)).setSelectedItemId(R.id.chatlist);
        // Fragment transactions run later, so the loop polls until the container holds a
        // ChatListFragment that has a view.
        AtomicReference<View> fragmentView = new AtomicReference<>();
        waitUntil("chat list", () -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
            fragmentView.set(fragment instanceof ChatListFragment ? fragment.getView() : null);
            return fragmentView.get() != null;
        });
        return fragmentView.get().findViewById(ViewIds.listView);
    }

    private int unreadOnServer(User me) {
        // Reads the unread count of the first chat in the list, and the tests that call this have
        // only one chat.
        return api("/chat/getChatListNew", me, "limit=20").getAsJsonArray().get(0).getAsJsonObject().get("countNewMessages").getAsInt();
    }

    /** Messages the first user sends from another device, straight to the backend. */
    private void sendOnServer(User from, User to, String... texts) throws Exception {
        JsonArray messages = new JsonArray();
        for (String text : texts) {
            JsonObject message = new JsonObject();
            message.addProperty("foreignUserId", to.getUserId());
            message.addProperty("message", text);
            // The clientMessageId is built from the text, so each message in one call has its own
            // id as long as the texts differ.
            message.addProperty("clientMessageId", "server-" + text);
            message.addProperty("shopItemId", 1);
            messages.add(message);
        }
        // URLEncoder turns spaces into '+'. They are replaced with %20 because the query travels
        // inside a path segment, as `api` shows.
        api("/chat/sendMessage", from, "messages=" + URLEncoder.encode(messages.toString(), "UTF-8").replace("+", "%20"));
    }

    private void sendText(ChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(ViewIds.input)).setText(text);
        // Typing text selects the item to send. The send button is clicked only after that.
        waitUntil("message selected", () -> ChatActivity.access$getSelectedItem$p(chat) != null);
        chat.findViewById(ViewIds.btSend).performClick();
    }

    private User register(String name, Gender gender) throws Exception {
        // The previous user's state and rows are cleared before the new sign-up, so the new user
        // becomes the one the app acts as.
        resetUser();
        User user = signUp(name, gender);
        // Sending is tried only once the shop items for messages are in the database.
        waitUntil("shop items stored", () -> inDatabase(() -> !AppDatabase.Companion.getInstance(app).getShopDao().findByType(GiftKind.MESSAGE).isEmpty()));
        return user;
    }

    /** Logs in as another user, with state and database cleared as a logout leaves them. */
    private User login(User user) throws Exception {
        resetUser();
        ConnectRequest request = new ConnectRequest(app, LoginType.LOGIN);
        request.setLoginCredentials(user.getName().toLowerCase() + "@example.com", "secret12");
        return connect(request);
    }

    private void resetUser() throws Exception {
        AppState.Companion.getInstance(app).clear();
        // clearAllTables runs on its own thread, because Room refuses the main thread. join makes
        // the reset finish before the next step.
        Thread clear = new Thread(() -> AppDatabase.Companion.getInstance(app).clearAllTables());
        clear.start();
        clear.join();
    }

    private User connect(ConnectRequest request) throws Exception {
        AtomicReference<User> user = new AtomicReference<>();
        new UserInteractor(app).executeUserRequest(request, new ResultCallback<User>(false) {
            @Override
            public void onItem(User item) {
                user.set(item);
            }
        });
        // The test waits both for the callback and for AppState to hold the user.
        waitUntil("connected", () -> user.get() != null && AppState.Companion.getInstance(app).getUser() != null);
        waitUntil("shop items stored", () -> inDatabase(() -> !AppDatabase.Companion.getInstance(app).getShopDao().findByType(GiftKind.MESSAGE).isEmpty()));
        return user.get();
    }

    /** Room refuses queries on the main thread. */
    private static boolean inDatabase(Callable<Boolean> query) {
        FutureTask<Boolean> task = new FutureTask<>(query);
        new Thread(task).start();
        try {
            // get blocks until the query has run, and a failure is rethrown as
            // IllegalStateException.
            return task.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private ChatActivity openChat(User other) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(app, other)).setup().get();
        waitUntil("chat loaded", () -> ChatActivity.access$getAdapter$p(chat) != null);
        // The clicks are made only once the input field and the send button are laid out and fully
        // visible.
        waitUntil("input bar on screen", () -> onScreen(chat.findViewById(ViewIds.input)) && onScreen(chat.findViewById(ViewIds.btSend)));
        return chat;
    }

    /** Laid out inside the window, with a height above 0. */
    private static boolean onScreen(View view) {
        Rect shown = new Rect();
        // A view counts as on screen only when it has a height, its visible part is its whole
        // height, and its bottom lies within the root view.
        return view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()
                && shown.bottom <= view.getRootView().getHeight();
    }

    private static Message lastMessage(ChatActivity chat) {
        List<Message> messages = ChatActivity.access$getAdapter$p(chat).getMessages();
        return messages.get(messages.size() - 1);
    }

    /** The last message's row as the screen shows it. */
    private static View lastRow(ChatActivity chat) throws Exception {
        RecyclerView list = chat.findViewById(ViewIds.listView);
        AtomicReference<View> row = new AtomicReference<>();
        waitUntil("last message on screen", () -> {
            // The holder for the last adapter position is null until the row is laid out, so the
            // loop polls until it exists and is fully visible.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            row.set(holder != null ? holder.itemView : null);
            return holder != null && onScreen(holder.itemView);
        });
        return row.get();
    }

    private int coins(User user) {
        // The balance is read from the backend's record, not from the app.
        return backend.inspectUser(user.getUserId()).get("coinsCount").getAsInt();
    }

    /** A web payment of 100 coins: the app asks for the payment URL and the browser opens it. */
    private void buyCoinsOnTheWeb() throws Exception {
        AtomicReference<String> url = new AtomicReference<>();
        new GetWebPaymentUrlRequest(app, "paypal", "coins_100").call(new ResponseCallback<RedirectResult>() {
            @Override
            public void onSuccess(RedirectResult result) {
                url.set(result.getUrl());
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onErrorCodes(List<Integer> codes) {
            }
        }, true);
        waitUntil("payment url", () -> url.get() != null);
        // Opening the payment URL completes the purchase on the backend.
        try (InputStream page = new URL(url.get()).openStream()) {
            page.readAllBytes();
        }
        AtomicReference<User> user = new AtomicReference<>();
        // The current user is fetched again, and the test waits until AppState shows the same coin
        // count as the fetched user.
        new UserInteractor(app).fetchCurrentUser(new ResultCallback<User>(false) {
            @Override
            public void onItem(User item) {
                user.set(item);
            }
        });
        waitUntil("new balance", () -> user.get() != null && AppState.Companion.getInstance(app).getUser().getCoinsCount() == user.get().getCoinsCount());
    }

    /** The messages between the two as the backend answers them to the first. */
    private JsonArray chatOnServer(User me, User other) {
        return api("/chat/getChat", me, "foreignUserId=" + other.getUserId()).getAsJsonArray();
    }

    /** A plain call to the backend's API as the given user. */
    private JsonElement api(String path, User me, String query) {
        String hash = AppState.Companion.getInstance(app).getClient().getClientHash();
        // Everything after the path goes into one segment, "/clientHash=…&userId=…&query", the
        // same shape that ApiRequest sends. The hash is the client's current one, paired with
        // whatever user id is given.
        try (InputStream in = new URL(backend.url() + path + "/clientHash=" + hash + "&userId=" + me.getUserId() + "&" + query).openStream()) {
            // The payload sits under "d" then "content". That element is returned as either an
            // object or an array.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("d").get("content");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
