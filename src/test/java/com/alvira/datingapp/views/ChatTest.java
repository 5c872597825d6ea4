package com.alvira.datingapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvira.datingapp.AppTest;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.api.model.RedirectResult;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.auth.social.LoginType;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.TrackingRepository;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.network.request.ConnectRequest;
import com.alvira.datingapp.network.request.GetWebPaymentUrlRequest;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.storage.db.AppDatabase;
import com.alvira.datingapp.views.adapters.ChatMessageAdapter;
import com.appogee.mdates.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ChatTest extends AppTest {

    @Test
    public void textKissAndGiftArePaidInCoinsAndARefusedGiftIsResentAfterBuyingCoins() throws Exception {
        User b = register("Bella", Gender.FEMALE);
        User a = register("Arne", Gender.MALE);
        ChatActivity chat = openChat(b);
        ((EditText) chat.findViewById(ViewIds.input)).setText("Hello Bella");
        waitUntil("message price", () -> chat.findViewById(ViewIds.price).getVisibility() == View.VISIBLE);
        chat.findViewById(ViewIds.btSend).performClick();
        waitUntil("text paid", () -> coins(a) == 40);
        chat.findViewById(ViewIds.btKiss).performClick();
        waitUntil("kiss price", () -> chat.findViewById(ViewIds.price).getVisibility() == View.VISIBLE);
        chat.findViewById(ViewIds.btSend).performClick();
        waitUntil("kiss paid", () -> coins(a) == 20);

        chat.findViewById(ViewIds.btGift).performClick();
        RecyclerView gifts = chat.findViewById(ViewIds.giftListView);
        waitUntil("gift grid", () -> gifts.getChildCount() > 0);
        gifts.getChildAt(0).performClick();
        chat.findViewById(ViewIds.btSend).performClick();
        waitUntil("gift refused", () -> lastMessage(chat).isDelivered() && lastMessage(chat).getRetryCount() > 0);
        Intent purchase = shadowOf(chat).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(20, coins(a));
        assertEquals(View.VISIBLE, lastRow(chat).findViewById(ViewIds.littleCoinsBox).getVisibility());

        buyCoinsOnTheWeb();
        shadowOf(chat).receiveResult(purchase, -1, new Intent().putExtra("coins", 120));
        waitUntil("gift resent", () -> coins(a) == 90 && !lastMessage(chat).isDelivered());
        assertEquals(3, chatOnServer(a, b).size());
    }

    private User register(String name, Gender gender) throws Exception {
        AppState state = AppState.Companion.getInstance(app);
        if (TextUtils.isEmpty(state.getClient().getClientHash())) {
            new TrackingRepository(app).fetchTrackingConfig(new ResultCallback<>(false));
            waitUntil("device registered", () -> !TextUtils.isEmpty(state.getClient().getClientHash()));
        }
        resetUser();
        ConnectRequest request = new ConnectRequest(app, LoginType.REGISTER);
        request.setAccountDetails(name + "@example.com", "secret", name, gender, "1990-05-05");
        return connect(request);
    }

    /** Logs in as another user, with state and database cleared as a logout leaves them. */
    private User login(User user) throws Exception {
        resetUser();
        ConnectRequest request = new ConnectRequest(app, LoginType.LOGIN);
        request.setLoginCredentials(user.getName() + "@example.com", "secret");
        return connect(request);
    }

    private void resetUser() throws Exception {
        AppState.Companion.getInstance(app).clear();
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
        waitUntil("connected", () -> user.get() != null && AppState.Companion.getInstance(app).getUser() != null);
        return user.get();
    }

    private ChatActivity openChat(User other) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(app, other)).setup().get();
        waitUntil("chat loaded", () -> ChatActivity.access$getAdapter$p(chat) != null);
        return chat;
    }

    private static Message lastMessage(ChatActivity chat) {
        List<Message> messages = ChatActivity.access$getAdapter$p(chat).getMessages();
        return messages.get(messages.size() - 1);
    }

    private static View lastRow(ChatActivity chat) {
        RecyclerView list = chat.findViewById(ViewIds.listView);
        ChatMessageAdapter adapter = ChatActivity.access$getAdapter$p(chat);
        int last = adapter.getItemCount() - 1;
        ChatMessageAdapter.MessageViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(last));
        adapter.bindViewHolder(row, last);
        return row.itemView;
    }

    private int coins(User user) {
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
        try (InputStream page = new URL(url.get()).openStream()) {
            page.readAllBytes();
        }
        AtomicReference<User> user = new AtomicReference<>();
        new UserInteractor(app).fetchCurrentUser(new ResultCallback<User>(false) {
            @Override
            public void onItem(User item) {
                user.set(item);
            }
        });
        waitUntil("new balance", () -> user.get() != null && AppState.Companion.getInstance(app).getUser().getCoinsCount() == user.get().getCoinsCount());
    }

    /** The messages between the two as the backend answers them to the first (newest first). */
    private JsonArray chatOnServer(User me, User other) throws Exception {
        return api("/chat/getChat", me, "foreignUserId=" + other.getUserId()).getAsJsonArray();
    }

    private com.google.gson.JsonElement api(String path, User me, String query) throws Exception {
        String hash = AppState.Companion.getInstance(app).getClient().getClientHash();
        URL url = new URL(backend.url() + path + "/clientHash=" + hash + "&userId=" + me.getUserId() + "&" + query);
        try (InputStream in = url.openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject().getAsJsonObject("d").get("content");
        }
    }
}
