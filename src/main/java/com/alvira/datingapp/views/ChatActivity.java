/*
 * Runs a one-to-one chat screen with another user, where text, kisses and gifts are all sent as
 * shop items that can cost coins. The partner arrives as JSON in the "user" extra built by the
 * nested companion. The own user is loaded first, and only then are the repository, adapter and
 * every click, scroll and text listener set up. EventBus events for this partner update the
 * message list, older pages load by the oldest shown message time, and a purchase screen result
 * (request code 1) refreshes the coin count and may resend a held message. The selected shop item
 * decides which input controls show and what a send produces.
 */
package com.alvira.datingapp.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.api.model.ListResult;
import com.alvira.datingapp.api.model.MessageSendContext;
import com.alvira.datingapp.chat.ShopInteractor;
import com.alvira.datingapp.chat.MessageRepository;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.model.ShopItem;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.GiftKind;
import com.alvira.datingapp.date.DialogUtils;
import com.alvira.datingapp.date.IntentUtil;
import com.alvira.datingapp.date.NetworkUtils;
import com.alvira.datingapp.section.event.MessageDeletedEvent;
import com.alvira.datingapp.section.event.MessageAddedEvent;
import com.alvira.datingapp.section.event.MessageUpdatedEvent;
import com.alvira.datingapp.views.adapters.ChatMessageAdapter;
import com.alvira.datingapp.views.adapters.GiftAdapter;
import com.alvira.datingapp.widgets.NetworkImage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ChatActivity extends BasicActivity {
    /**
     * Single shared instance of the nested helper; its constructor is private, so this field is
     * the only way to reach it.
     */
    public static final ChatActivity.Companion Companion = new ChatActivity.Companion();
    /**
     * Own account, first set when the user load in onCreate succeeds and replaced by
     * onOwnUserUpdated and by each successful send; sendText does nothing while it is null.
     */
    private User currentUser;
    /**
     * Chat partner parsed from the "user" extra; every event filter, page load and header update
     * is skipped while it is null.
     */
    private User otherUser;
    private ChatMessageAdapter adapter;
    private MessageRepository messageManager;
    /**
     * Running sum of vertical scroll deltas reported to the list, never reset here;
     * updateLoadNextButton treats 10 or less as being near the top.
     */
    private int scrollOffset;
    /**
     * Set from the last page result; once true the load-older button stays hidden.
     */
    private boolean reachedEnd;
    /**
     * Starts false and becomes true after the first successful page load, so the load-older button
     * cannot show before any messages arrive.
     */
    private boolean hasMoreMessages;
    /**
     * True while a page request is in flight, which hides the load-older button so it cannot
     * trigger a second overlapping request.
     */
    private boolean loadingMessages;
    /**
     * Message held while the purchase screen is open, then tried again at most once in
     * onActivityResult.
     */
    private Message pendingMessage;
    /**
     * Shop item the next send will use; null means nothing is chosen and the plain composing
     * controls show.
     */
    private ShopItem selectedItem;
    /**
     * Cache of shop items per kind; only non-empty results are stored, so a kind that came back
     * empty is fetched again the next time it is picked.
     */
    private HashMap<GiftKind, List<ShopItem>> itemMap = new HashMap<>();
    /**
     * Lazily created by findCachedView and keyed by view id.
     */
    private HashMap viewCache;

    /**
     * Runs on the main thread so the adapter can be changed directly; events for any other
     * conversation are ignored by comparing the message's foreign user id with the partner id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MessageDeletedEvent event) {
        User otherUser = this.otherUser;
        if (otherUser != null) {
            if (Intrinsics.areEqual((Object) otherUser.getUserId(), (Object) event.getMessage().getForeignUserId())) {
                this.adapter.removeMessage(event.getMessage());
            }
        }
    }

    /**
     * A new message for this partner is appended, the list jumps to the bottom, and the chat is
     * marked read again because the user is looking at it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MessageAddedEvent event) {
        User otherUser = this.otherUser;
        if (otherUser != null) {
            if (Intrinsics.areEqual((Object) otherUser.getUserId(), (Object) event.getMessage().getForeignUserId())) {
                this.adapter.addMessage(event.getMessage());
                this.scrollToLastMessage();
                this.markChatReadInBackground();
            }
        }
    }

    /**
     * Replaces the stored copy of an existing message, for example after its delivery state
     * changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MessageUpdatedEvent event) {
        User otherUser = this.otherUser;
        if (otherUser != null) {
            if (Intrinsics.areEqual((Object) otherUser.getUserId(), (Object) event.getMessage().getForeignUserId())) {
                this.adapter.updateMessage(event.getMessage());
            }
        }
    }

    /**
     * When offline, a connection error dialog is shown unless the activity is already finishing,
     * and nothing is queued.
     */
    private final void sendMessage(final Message message) {
        if (NetworkUtils.Companion.isOnline(this)) {
            this.messageManager.deliverMessage(message, new ResultCallback<MessageSendContext>(false) {
                @Override
                public void onFirstItem(MessageSendContext data) {
                    // The send result carries a fresh own user, so the coin label is refreshed
                    // from it rather than counted down locally.
                    ChatActivity.this.currentUser = data.getMyUser();
                    TextView coins = (TextView) ChatActivity.this.findCachedView(ViewIds.coins);
                    coins.setText(String.valueOf(ChatActivity.this.currentUser.getCoinsCount()));
                    ChatActivity.this.adapter.updateMessage(data.getSentMessage());
                    if (data.getSentMessage().isDelivered()) {
                        // Remember the message so it can be sent again after buying coins
                        ChatActivity.this.pendingMessage = data.getSentMessage();
                        ChatActivity activity = ChatActivity.this;
                        // Request code 1 is the same one onActivityResult checks, so returning
                        // from the purchase screen can resend pendingMessage.
                        ActivityCompat.startActivityForResult(activity, new Intent(activity, PurchaseActivity.class), 1, null);
                    }
                }
            });
        } else if (!this.isFinishing()) {
            DialogUtils.Companion.showConnectionError(this);
        }
    }

    /**
     * Switches the input area to match the chosen item and does nothing if the item equals the
     * current selection. With null it restores the default state: price hidden, kiss button, gift
     * button and text input shown, image hidden.
     */
    private final void showSelectedItem(ShopItem item) {
        if (!Intrinsics.areEqual(item, this.selectedItem)) {
            if (item != null) {
                User otherUser = this.otherUser;
                // Items sent to a support account show no price.
                if (otherUser != null && otherUser.isSupport()) {
                    TextView price = (TextView) this.findCachedView(ViewIds.price);
                    price.setVisibility(8);
                } else {
                    User currentUser = this.currentUser;
                    int priceCount;
                    if (currentUser != null) {
                        // The free count is the user's remaining free uses of this item; with no
                        // own user yet it counts as zero.
                        priceCount = currentUser.getFreeItemCount(item);
                    } else {
                        priceCount = 0;
                    }
                    TextView price = (TextView) this.findCachedView(ViewIds.price);
                    // With a free count above zero the label reads "count/total free", otherwise
                    // the coin price. For example, 2 left of getFreeItems() 5 gives "2/5", while 0
                    // left and a price of 10 gives "10 Coins".
                    price.setText(priceCount > 0 ? String.valueOf(priceCount) + "/" + item.getFreeItems() : String.valueOf(item.getPrice()) + " Coins");
                    TextView priceView = (TextView) this.findCachedView(ViewIds.price);
                    priceView.setVisibility(0);
                }

                ImageButton btKiss = (ImageButton) this.findCachedView(ViewIds.btKiss);
                btKiss.setVisibility(8);
                // Only gifts and kisses have a picture to preview; a plain message item hides the
                // image.
                if (item.getType() != GiftKind.GIFT && item.getType() != GiftKind.KISS) {
                    ImageView messageImage = (NetworkImage) this.findCachedView(ViewIds.messageImage);
                    messageImage.setVisibility(8);
                } else {
                    ImageView messageImage = (NetworkImage) this.findCachedView(ViewIds.messageImage);
                    messageImage.setVisibility(0);
                    ((NetworkImage) this.findCachedView(ViewIds.messageImage)).setImageUrl(item.getImg());
                }

                // A kiss is sent without text, so the gift button and the text input are hidden
                // while it is selected.
                if (item.getType() == GiftKind.KISS) {
                    ImageView btGift = (NetworkImage) this.findCachedView(ViewIds.btGift);
                    btGift.setVisibility(8);
                    EditText input = (EditText) this.findCachedView(ViewIds.input);
                    input.setVisibility(8);
                } else {
                    ImageView btGift = (NetworkImage) this.findCachedView(ViewIds.btGift);
                    btGift.setVisibility(0);
                    EditText input = (EditText) this.findCachedView(ViewIds.input);
                    input.setVisibility(0);
                }

                ImageButton kissButton = (ImageButton) this.findCachedView(ViewIds.btKiss);
                kissButton.setVisibility(8);
            } else {
                TextView price = (TextView) this.findCachedView(ViewIds.price);
                price.setVisibility(8);
                ImageButton btKiss = (ImageButton) this.findCachedView(ViewIds.btKiss);
                btKiss.setVisibility(0);
                ImageView btGift = (NetworkImage) this.findCachedView(ViewIds.btGift);
                btGift.setVisibility(0);
                EditText input = (EditText) this.findCachedView(ViewIds.input);
                input.setVisibility(0);
                ImageView messageImage = (NetworkImage) this.findCachedView(ViewIds.messageImage);
                messageImage.setVisibility(8);
            }

            // Stored last, so the equality check at the top compares against what is actually on
            // screen.
            this.selectedItem = item;
        }
    }

    /**
     * Picks an item of the given kind, fetching the list from the shop the first time. Gifts open
     * or close the grid so the user can choose one; other kinds always use the first item of their
     * list.
     */
    private final void selectItemType(final GiftKind kind) {
        if (!this.itemMap.containsKey(kind)) {
            new ShopInteractor(this).loadItemsByType(kind, new ResultCallback<List<ShopItem>>(false) {
                @Override
                public void onItem(List<ShopItem> data) {
                    // An empty result caches nothing and changes nothing on screen.
                    if (!data.isEmpty()) {
                        ChatActivity.this.itemMap.put(kind, data);
                        if (kind == GiftKind.GIFT) {
                            ChatActivity.this.toggleGiftList();
                        } else {
                            ChatActivity.this.showSelectedItem(data.get(0));
                        }
                    }
                }
            });
        } else if (kind == GiftKind.GIFT) {
            this.toggleGiftList();
        } else {
            List<ShopItem> list = this.itemMap.get(kind);
            this.showSelectedItem(list.get(0));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.foreign_profile, menu);
        return true;
    }

    /**
     * The result starts as true, so a click is reported as handled when there is no partner yet or
     * when block is skipped because the activity is finishing. Only ids other than block and
     * report return false.
     */
    private final boolean handleMenuItem(MenuItem item) {
        BooleanRef result = new BooleanRef();
        result.element = true;
        User otherUser = this.otherUser;
        if (otherUser != null) {
            int itemId = item.getItemId();
            if (itemId != R.id.block) {
                if (itemId != R.id.report_user) {
                    result.element = false;
                } else {
                    IntentUtil.instance.reportUser(this, otherUser);
                }
            } else if (!this.isFinishing()) {
                // The block dialog gets the partner, the menu item and the result holder through
                // its listener.
                DialogUtils.Companion.showBlockDialog(this, new BlockUserListener(otherUser, this, item, result));
            }
        }

        return result.element;
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    /**
     * Back closes one layer at a time: an open gift grid first, then a selected gift or kiss, and
     * only then the screen itself.
     */
    @Override
    public void onBackPressed() {
        FrameLayout giftListContainer = (FrameLayout) this.findCachedView(ViewIds.giftListContainer);
        if (giftListContainer.getVisibility() == 0) {
            FrameLayout container = (FrameLayout) this.findCachedView(ViewIds.giftListContainer);
            container.setVisibility(8);
        } else {
            ShopItem selectedItem = this.selectedItem;
            if (selectedItem != null) {
                if (selectedItem.getType() != GiftKind.MESSAGE) {
                    this.showSelectedItem(null);
                    return;
                }
            }

            Intent intent = new Intent();
            User otherUser = this.otherUser;
            if (otherUser != null) {
                // The partner id goes back to the caller with RESULT_OK (-1) so it can tell which
                // chat was closed.
                intent.putExtra("userId", otherUser.getUserId());
            }

            this.setResult(-1, intent);
            this.finish();
        }
    }

    private final void updateHeader() {
        User otherUser = this.otherUser;
        if (otherUser != null) {
            ((NetworkImage) this.findCachedView(ViewIds.image)).setImageByUser(otherUser);
            ((ImageView) this.findCachedView(ViewIds.online)).setImageResource(otherUser.isOnline() ? R.drawable.online_indicator : R.drawable.offline_indicator);
            TextView name = (TextView) this.findCachedView(ViewIds.name);
            name.setText(otherUser.getName());
        }
    }

    // Shows the "load older messages" button only near the top of the list while more can be loaded
    private final void updateLoadNextButton() {
        // Visible (0) only when all four hold: the last page has not been reached, the list is
        // within 10 pixels of its starting scroll position, at least one page has loaded, and no
        // request is running. Otherwise gone (8).
        int nextPageVisibility = !this.reachedEnd && this.scrollOffset <= 10 && this.hasMoreMessages && !this.loadingMessages ? 0 : 8;
        TextView btLoadNext = (TextView) this.findCachedView(ViewIds.btLoadNext);
        // Writes the visibility only when it differs, since this runs on every scroll callback.
        if (nextPageVisibility != btLoadNext.getVisibility()) {
            TextView button = (TextView) this.findCachedView(ViewIds.btLoadNext);
            button.setVisibility(nextPageVisibility);
        }
    }

    /**
     * Expects the gift list to be in itemMap already; selectItemType stores it before calling
     * here.
     */
    private final void toggleGiftList() {
        RecyclerView giftListView = (RecyclerView) this.findCachedView(ViewIds.giftListView);
        // The three-column grid and its adapter are created once, on the first call.
        if (giftListView.getAdapter() == null) {
            RecyclerView listView = (RecyclerView) this.findCachedView(ViewIds.giftListView);
            listView.setLayoutManager(new GridLayoutManager(this, 3));
            RecyclerView gridView = (RecyclerView) this.findCachedView(ViewIds.giftListView);
            List<ShopItem> gifts = this.itemMap.get(GiftKind.GIFT);
            if (gifts == null) {
                throw new NullPointerException();
            }

            GiftAdapter.GiftSelectListener listener = new GiftAdapter.GiftSelectListener() {
                @Override
                public void onGiftSelected(ShopItem item) {
                    ChatActivity.this.showSelectedItem(item);
                    // Choosing a gift also closes the grid.
                    FrameLayout container = (FrameLayout) ChatActivity.this.findCachedView(ViewIds.giftListContainer);
                    container.setVisibility(8);
                }
            };
            gridView.setAdapter(new GiftAdapter(this, gifts, listener));
        }

        FrameLayout giftListContainer = (FrameLayout) this.findCachedView(ViewIds.giftListContainer);
        FrameLayout container = (FrameLayout) this.findCachedView(ViewIds.giftListContainer);
        // Flips the grid between shown and gone on each call.
        giftListContainer.setVisibility(container.getVisibility() == 0 ? 8 : 0);
    }

    private final void loadMessages() {
        User otherUser = this.otherUser;
        if (otherUser != null) {
            // The oldest shown message time acts as the paging cursor, and 20 is the page size.
            long oldestMessageTime = this.adapter.getOldestMessageTime();
            // The flag is raised before the request and dropped on both success and failure, so
            // the load-older button reappears either way.
            this.loadingMessages = true;
            this.updateLoadNextButton();
            this.messageManager.loadMessages(otherUser.getUserId(), oldestMessageTime, 20, new ResultCallback<ListResult<Message>>(false) {
                @Override
                public void onBeforeFailure() {
                    ChatActivity.this.loadingMessages = false;
                    ChatActivity.this.updateLoadNextButton();
                }

                @Override
                public void onItem(ListResult<Message> data) {
                    // Checked before setMessages replaces the content, so only the very first page
                    // scrolls to the newest message and later older pages keep the user's
                    // position.
                    boolean firstLoad = ChatActivity.this.adapter.getMessages().size() <= 0;
                    ChatActivity.this.adapter.setMessages(data.getItems());
                    if (firstLoad) {
                        ChatActivity.this.scrollToLastMessage();
                    }

                    ChatActivity.this.reachedEnd = data.isLastPage();
                    ChatActivity.this.loadingMessages = false;
                    ChatActivity.this.hasMoreMessages = true;
                    ChatActivity.this.updateLoadNextButton();
                }
            });
        }
    }

    public final void scrollToLastMessage() {
        // An empty list has no last position to scroll to.
        if (this.adapter.getItemCount() > 0) {
            RecyclerView listView = (RecyclerView) this.findCachedView(ViewIds.listView);
            listView.scrollToPosition(this.adapter.getItemCount() - 1);
        }
    }

    private final void markChatReadInBackground() {
        User otherUser = this.otherUser;
        if (otherUser != null) {
            // Starts a new thread on each call, once when the chat opens and again for every
            // incoming message from the partner.
            new Thread(new MarkChatReadRunnable(otherUser, this)).start();
        }
    }

    /**
     * Keeps the coin label in step with own-account updates sent in by the base activity.
     */
    @Override
    protected void onOwnUserUpdated(User user) {
        this.currentUser = user;
        TextView coins = (TextView) this.findCachedView(ViewIds.coins);
        coins.setText(String.valueOf(user.getCoinsCount()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat);
        Toolbar toolbar = (Toolbar) this.findCachedView(ViewIds.toolbar);
        toolbar.setTitle(null);
        this.setSupportActionBar((Toolbar) this.findCachedView(ViewIds.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        ((Toolbar) this.findCachedView(ViewIds.toolbar)).setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem it) {
                return ChatActivity.this.handleMenuItem(it);
            }
        });
        // Nearly all setup waits for the own user to load, because the adapter needs the own user
        // id to tell own messages from the partner's.
        new UserInteractor(this).loadUser(new ResultCallback<User>(false) {
            @Override
            public void onItem(User data) {
                ChatActivity.this.currentUser = data;
                TextView coins = (TextView) ChatActivity.this.findCachedView(ViewIds.coins);
                coins.setText(String.valueOf(data.getCoinsCount()));
                ChatActivity.this.messageManager = new MessageRepository(ChatActivity.this);
                Intent intent = ChatActivity.this.getIntent();
                Bundle extras = intent.getExtras();
                String userString;
                if (extras != null) {
                    userString = extras.getString("user");
                } else {
                    userString = null;
                }

                // Without a "user" extra the partner stays null, so the header, paging and sending
                // are all skipped.
                if (userString != null) {
                    ChatActivity.this.otherUser = ChatActivity.Companion.parseUser(userString);
                    ChatActivity.this.updateHeader();
                    ChatActivity.this.markChatReadInBackground();
                }

                LinearLayoutManager layoutManager = new LinearLayoutManager(ChatActivity.this);
                RecyclerView listView = (RecyclerView) ChatActivity.this.findCachedView(ViewIds.listView);
                listView.setLayoutManager(layoutManager);
                ((RecyclerView) ChatActivity.this.findCachedView(ViewIds.listView)).setHasFixedSize(false);
                RecyclerView messageList = (RecyclerView) ChatActivity.this.findCachedView(ViewIds.listView);
                // With no item animator, in-place message updates redraw without animation.
                messageList.setItemAnimator(null);
                ChatMessageAdapter.MessageActionListener actionListener = new ChatMessageAdapter.MessageActionListener() {
                    @Override
                    public void onMessageResend(Message message) {
                        ChatActivity.this.sendMessage(message);
                    }

                    @Override
                    public void onMessageDelete(Message message) {
                        ChatActivity.this.messageManager.deleteMessage(message);
                    }
                };
                ChatActivity.this.adapter = new ChatMessageAdapter(ChatActivity.this, data.getUserId(), actionListener);
                RecyclerView chatList = (RecyclerView) ChatActivity.this.findCachedView(ViewIds.listView);
                chatList.setAdapter(ChatActivity.this.adapter);
                ((RecyclerView) ChatActivity.this.findCachedView(ViewIds.listView)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Adds each scroll delta so the total follows the distance from the
                        // starting position.
                        ChatActivity.this.scrollOffset = ChatActivity.this.scrollOffset + dy;
                        ChatActivity.this.updateLoadNextButton();
                    }
                });
                ((TextView) ChatActivity.this.findCachedView(ViewIds.btLoadNext)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ChatActivity.this.loadMessages();
                    }
                });
                ((RelativeLayout) ChatActivity.this.findCachedView(ViewIds.userLayout)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        User otherUser = ChatActivity.this.otherUser;
                        if (otherUser != null) {
                            ProfileActivity.Companion.startProfile(ChatActivity.this, otherUser);
                        }
                    }
                });
                ((LinearLayout) ChatActivity.this.findCachedView(ViewIds.coinLayout)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ChatActivity activity = ChatActivity.this;
                        ActivityCompat.startActivityForResult(activity, new Intent(activity, PurchaseActivity.class), 1, null);
                    }
                });
                ((FloatingActionButton) ChatActivity.this.findCachedView(ViewIds.btSend)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        EditText input = (EditText) ChatActivity.this.findCachedView(ViewIds.input);
                        // The input is cleared after the send call whether or not sendText sent
                        // anything.
                        ChatActivity.this.sendText(input.getText().toString());
                        ((EditText) ChatActivity.this.findCachedView(ViewIds.input)).setText("");
                    }
                });
                ((ImageButton) ChatActivity.this.findCachedView(ViewIds.btKiss)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ChatActivity.this.selectItemType(GiftKind.KISS);
                    }
                });
                ((NetworkImage) ChatActivity.this.findCachedView(ViewIds.btGift)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ChatActivity.this.selectItemType(GiftKind.GIFT);
                    }
                });
                ((EditText) ChatActivity.this.findCachedView(ViewIds.input)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s != null) {
                            if (!StringsKt.isBlank(s) && ChatActivity.this.selectedItem == null) {
                                ChatActivity.this.selectItemType(GiftKind.MESSAGE);
                            } else if (StringsKt.isBlank(s) && ChatActivity.this.selectedItem != null) {
                                ShopItem selectedItem = ChatActivity.this.selectedItem;
                                if (selectedItem.getType() == GiftKind.MESSAGE) {
                                    ChatActivity.this.showSelectedItem(null);
                                }
                            }
                        }
                    }
                });
                ((EditText) ChatActivity.this.findCachedView(ViewIds.input)).setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public final boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Deleting in an empty input drops a selected gift or kiss
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            EditText input = (EditText) ChatActivity.this.findCachedView(ViewIds.input);
                            CharSequence text = input.getText();
                            if (text.length() == 0 && ChatActivity.this.selectedItem != null) {
                                ShopItem selectedItem = ChatActivity.this.selectedItem;
                                if (selectedItem.getType() != GiftKind.MESSAGE) {
                                    ChatActivity.this.showSelectedItem(null);
                                }
                            }
                        }

                        // Returning false lets the field still handle the key normally.
                        return false;
                    }
                });
                // Loads the first page once all views and listeners are ready.
                ChatActivity.this.loadMessages();
            }
        }, false);
    }

    /**
     * Sends only when both users and a selected item exist; otherwise the call does nothing.
     */
    private final void sendText(String text) {
        User currentUser = this.currentUser;
        if (currentUser != null) {
            User otherUser = this.otherUser;
            if (otherUser != null) {
                ShopItem selectedItem = this.selectedItem;
                if (selectedItem != null) {
                    this.messageManager.createAndSendMessage(currentUser, otherUser, selectedItem, text, new MessageSendCallback(otherUser, currentUser, this, text));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful (-1) return from the purchase screen with request code 1 that
        // carries data; any other result goes to the base class.
        if (requestCode == 1 && resultCode == -1 && data != null) {
            User otherUser = this.otherUser;
            if (otherUser != null) {
                // The "coins" extra supplies the coin count; when it is absent, the partner's coin
                // count is used instead.
                int coins = data.getIntExtra("coins", otherUser.getCoinsCount());
                TextView coinsView = (TextView) this.findCachedView(ViewIds.coins);
                coinsView.setText(String.valueOf(coins));
                Message message = this.pendingMessage;
                if (message != null) {
                    // Cleared before the check, so a held message is retried at most once even
                    // when it is not resent.
                    this.pendingMessage = null;
                    // The message is resent only when the returned coin count is at least the
                    // value of its getStatus().
                    if (coins >= message.getStatus()) {
                        this.sendMessage(message);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Caches views looked up by id
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        // A missing id is stored as null and reads back as null, so it is looked up again on every
        // call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Static helpers from here on let outside code read, write or call the private members listed
     * in their names; each one only forwards.
     */
    public static final void access$refreshHeader(ChatActivity activity) {
        activity.updateHeader();
    }

    public static final void access$setScrollOffset$p(ChatActivity activity, int value) {
        activity.scrollOffset = value;
    }

    public static final void access$setMessageManager$p(ChatActivity activity, MessageRepository value) {
        activity.messageManager = value;
    }

    public static final void access$sendMessageOf(ChatActivity activity, Message message) {
        activity.sendMessage(message);
    }

    public static final void access$showItemOf(ChatActivity activity, ShopItem item) {
        activity.showSelectedItem(item);
    }

    public static final void access$setCurrentUser$p(ChatActivity activity, User value) {
        activity.currentUser = value;
    }

    public static final void access$selectItemTypeOf(ChatActivity activity, GiftKind kind) {
        activity.selectItemType(kind);
    }

    public static final void access$setAdapter$p(ChatActivity activity, ChatMessageAdapter value) {
        activity.adapter = value;
    }

    public static final void access$sendTextOf(ChatActivity activity, String text) {
        activity.sendText(text);
    }

    public static final void access$setReachedEnd$p(ChatActivity activity, boolean value) {
        activity.reachedEnd = value;
    }

    public static final boolean access$handleMenuItem(ChatActivity activity, MenuItem item) {
        return activity.handleMenuItem(item);
    }

    public static final ChatMessageAdapter access$getAdapter$p(ChatActivity activity) {
        return activity.adapter;
    }

    public static final void access$setPendingMessage$p(ChatActivity activity, Message value) {
        activity.pendingMessage = value;
    }

    public static final void access$setOtherUser$p(ChatActivity activity, User value) {
        activity.otherUser = value;
    }

    public static final void access$setHasMoreMessages$p(ChatActivity activity, boolean value) {
        activity.hasMoreMessages = value;
    }

    public static final HashMap access$getItemMap$p(ChatActivity activity) {
        return activity.itemMap;
    }

    public static final void access$setLoadingMessages$p(ChatActivity activity, boolean value) {
        activity.loadingMessages = value;
    }

    public static final MessageRepository access$getMessageManager$p(ChatActivity activity) {
        return activity.messageManager;
    }

    public static final User access$getCurrentUser$p(ChatActivity activity) {
        return activity.currentUser;
    }

    public static final int access$getScrollOffset$p(ChatActivity activity) {
        return activity.scrollOffset;
    }

    public static final ShopItem access$getSelectedItem$p(ChatActivity activity) {
        return activity.selectedItem;
    }

    public static final User access$getOtherUser$p(ChatActivity activity) {
        return activity.otherUser;
    }

    public static final void access$updateLoadNextButton(ChatActivity activity) {
        activity.updateLoadNextButton();
    }

    public static final void access$loadMessages(ChatActivity activity) {
        activity.loadMessages();
    }

    /**
     * Starts the background mark-read thread for the open chat.
     */
    public static final void access$fetchUserInBackground(ChatActivity activity) {
        activity.markChatReadInBackground();
    }

    public static final void access$showGiftListOf(ChatActivity activity) {
        activity.toggleGiftList();
    }

    /**
     * Static shortcuts that forward to the shared companion instance.
     */
    public static Intent createIntent(Context context, User user) {
        return Companion.createIntent(context, user);
    }

    public static void start(Context context, User user) {
        Companion.start(context, user);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Intent createIntent(Context context, User user) {
            // The partner is passed as Gson JSON under the "user" key, which onCreate reads back
            // with parseUser.
            String json = new Gson().toJson(user);
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("user", json);
            return intent;
        }

        public final User parseUser(String json) {
            Gson gson = new Gson();
            // The text must be a JSON object, since getAsJsonObject is called on the parsed
            // element before mapping it to User.
            JsonElement element = new JsonParser().parse(json);
            return gson.fromJson(element.getAsJsonObject(), User.class);
        }

        public final void start(Context context, User user) {
            context.startActivity(this.createIntent(context, user));
        }
    }
}
