/*
 * Keeps chat messages in the local database and in step with the server, running each operation on
 * a background thread through runInBackground. Outgoing messages follow one path:
 * createAndSendMessage builds a message, deliverMessage charges the current user and upserts it,
 * and sendPendingMessages uploads every unsent row in one batch and reconciles each row with the
 * server's receipts. loadMessages pages history from the database first and asks the server only
 * for what is missing, storing the fetched rows through storeMessage. Coin and free-item balances
 * live on the current user, which is read and saved through UserInteractor both when charging and
 * when the server returns a wallet.
 */
package com.alvira.datingapp.chat;

import android.content.Context;
import android.text.TextUtils;

import com.alvira.datingapp.analytics.AnalyticsEvent;
import com.alvira.datingapp.analytics.AnalyticsTracker;
import com.alvira.datingapp.analytics.EventParameter;
import com.alvira.datingapp.network.request.ApiRequest;
import com.alvira.datingapp.network.request.GetChatRequest;
import com.alvira.datingapp.network.request.SendMessageRequest;
import com.alvira.datingapp.api.response.ErrorCode;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.api.model.ListResult;
import com.alvira.datingapp.api.model.MessageReceipt;
import com.alvira.datingapp.api.model.MessageSendContext;
import com.alvira.datingapp.api.model.Wallet;
import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.model.enums.GiftKind;
import com.alvira.datingapp.model.enums.SaveResult;
import com.alvira.datingapp.model.ShopItem;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.date.DeviceIdUtil;
import com.alvira.datingapp.section.event.MessageDeletedEvent;
import com.alvira.datingapp.section.event.MessageUpdatedEvent;
import com.alvira.datingapp.storage.db.AppDatabase;
import com.alvira.datingapp.storage.db.dao.MessageDao;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageRepository extends BaseRepository {
    public MessageRepository(Context context) {
        super(context);
    }

    // Bit 0 of the mask selects the default (no callback).
    public static void sendPendingMessages$default(MessageRepository messageRepository, ResultCallback resultCallback, int mask, Object marker) {
        if ((mask & 1) != 0) {
            resultCallback = null;
        }
        messageRepository.sendPendingMessages(resultCallback);
    }

    /**
     * Bumps the attempt counter on stored messages, then sends all unsent rows in one request. The
     * callback, when given, receives true on success, including when the receipt list cannot be
     * matched to the batch, and receives the error otherwise.
     */
    public final void sendPendingMessages(final ResultCallback<Boolean> callback) {
        runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                final MessageDao messageDao = AppDatabase.Companion.getInstance(MessageRepository.this.getContext()).getMessageDao();
                // The counter is raised before the unsent rows are read, so the rows selected
                // below already carry the new count.
                messageDao.incrementSendAttempts();
                final ArrayList<Message> messagesToSend = new ArrayList<>(messageDao.findUnsent());
                // With nothing to send, no request is made and the callback gets true straight
                // away, at the end of run().
                if (messagesToSend.size() > 0) {
                    new SendMessageRequest(MessageRepository.this.getContext(), messagesToSend).call(new ResponseCallback<Wallet>() {
                        @Override // com.alvira.datingapp.api.response.ResponseCallback
                        public void onError(Exception exc) {
                            if (callback != null) {
                                callback.fail(exc);
                            }
                        }

                        @Override // com.alvira.datingapp.api.response.ResponseCallback
                        public void onErrorCodes(List<Integer> list) {
                            if (callback != null) {
                                callback.failWithCodes(list);
                            }
                        }

                        @Override
                        public void onSuccess(Wallet wallet) {
                            // The server's wallet replaces the local coin count and free items, so
                            // balances charged locally in deliverMessage are corrected by the
                            // server's figures.
                            UserInteractor userInteractor = new UserInteractor(MessageRepository.this.getContext());
                            User currentUser = userInteractor.getCurrentUser();
                            if (currentUser != null) {
                                currentUser.setCoinsCount(wallet.getCoins());
                                currentUser.setFreeItems(new ArrayList<>(wallet.getFreeItems()));
                                userInteractor.saveUser(currentUser);
                            }
                            // Receipts are matched to messages by position only. If the counts
                            // differ, no row is updated or deleted, and the stored messages stay
                            // unsent for a later call.
                            if (wallet.getMessages().size() == messagesToSend.size()) {
                                int size = messagesToSend.size();
                                for (int i = 0; i < size; i++) {
                                    final MessageReceipt messageReceipt = wallet.getMessages().get(i);
                                    final Message message = messagesToSend.get(i);
                                    // A receipt with no ids, or one holding the not-enough-coins
                                    // code, keeps the row. Any other list of ids drops the row
                                    // through the else branch.
                                    if (messageReceipt.getIds().isEmpty() || messageReceipt.getIds().contains(Integer.valueOf(ErrorCode.NOT_ENOUGH_COINS.getErrorNumber()))) {
                                        // The delivered flag becomes true only for the
                                        // not-enough-coins case. A receipt with no ids leaves it
                                        // false, and only those rows take the server's message id
                                        // and timestamp and are tracked.
                                        message.setDelivered(messageReceipt.getIds().contains(Integer.valueOf(ErrorCode.NOT_ENOUGH_COINS.getErrorNumber())));
                                        if (!message.isDelivered()) {
                                            message.setMessageId(messageReceipt.getMessageId());
                                            message.setTimestamp(messageReceipt.getTimestamp());
                                            AnalyticsEvent analyticsEvent = AnalyticsEvent.SEND_MESSAGE;
                                            if (message.getType() == GiftKind.KISS) {
                                                // The status holds the price charged in
                                                // deliverMessage, so a kiss paid for with a free
                                                // item (status 0) is tracked as free, and a kiss
                                                // paid for in coins is tracked as paid.
                                                analyticsEvent = message.getStatus() <= 0 ? AnalyticsEvent.SEND_FREE_KISS : AnalyticsEvent.SEND_PAID_KISS;
                                            } else if (message.getType() == GiftKind.GIFT) {
                                                analyticsEvent = AnalyticsEvent.SEND_GIFT;
                                            }
                                            AnalyticsTracker.Companion.trackEvent(MessageRepository.this.getContext(), analyticsEvent, new EventParameter("foreignUserId", message.getForeignUserId()));
                                        }
                                        // Each kept row gets its retry count raised and is written
                                        // back, and listeners get a MessageUpdatedEvent so the
                                        // chat view can redraw it.
                                        message.setRetryCount(message.getRetryCount() + 1);
                                        messageDao.update(message);
                                        EventBus.getDefault().post(new MessageUpdatedEvent(message));
                                    } else {
                                        messageDao.delete(message);
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.deliver(true);
                            }
                        }
                    }, true);
                    return;
                }
                if (callback != null) {
                    callback.deliver(true);
                }
            }
        });
    }

    /**
     * Removes one message, announces the removal, then rebuilds the chat entry from the newest
     * message still stored for that user, or from null when the thread is now empty.
     */
    public final void deleteMessage(final Message message) {
        runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                MessageDao messageDao = AppDatabase.Companion.getInstance(MessageRepository.this.getContext()).getMessageDao();
                messageDao.delete(message);
                EventBus.getDefault().post(new MessageDeletedEvent(message));
                // A page size of 1 fetches only the newest remaining message.
                List<Message> latest = messageDao.findPage(message.getForeignUserId(), 1);
                ChatRepository.startChat$default(new ChatRepository(MessageRepository.this.getContext()), message.getForeignUserId(), !latest.isEmpty() ? latest.get(0) : null, null, 4, null);
            }
        });
    }

    /**
     * Fills in a message's missing sender and shop item from the database, charges the current
     * user, stores the message and triggers a batch send. The callback receives the message with
     * the updated user, or a failure when either reference cannot be resolved.
     */
    public final void deliverMessage(final Message message, final ResultCallback<MessageSendContext> callback) {
        runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppDatabase database = AppDatabase.Companion.getInstance(MessageRepository.this.getContext());
                if (message.getSender() == null) {
                    message.setSender(database.getUserDao().findById(message.getForeignUserId()));
                }
                if (message.getShopItem() == null) {
                    message.setShopItem(database.getShopDao().findById(message.getShopItemId()));
                }
                // Both references are needed for the charge below, so the method stops here and
                // nothing is stored.
                if (message.getSender() == null || message.getShopItem() == null) {
                    if (callback != null) {
                        callback.fail(new Exception("Cannot send message - User or ShopItem invalid"));
                    }
                    return;
                }
                // Status 0 and delivered false are the defaults, and they hold when a free item
                // pays or when the other party is a support user.
                message.setDelivered(false);
                message.setStatus(0);
                UserInteractor userInteractor = new UserInteractor(MessageRepository.this.getContext());
                User currentUser = userInteractor.getCurrentUser();
                if (currentUser == null) {
                    // A missing current user aborts the background task with an exception, and the
                    // callback is not called.
                    throw new NullPointerException();
                }
                User sender = message.getSender();
                // In createAndSendMessage the sender field holds the receiving user, so talking to
                // a support account costs nothing.
                if (!sender.isSupport()) {
                    ShopItem relationManager = message.getShopItem();
                    // A free item is used first. Otherwise coins are taken when enough remain:
                    // with 50 coins and a price of 30, the balance becomes 20. With 10 coins, the
                    // balance stays 10 and the delivered flag is set true, which
                    // sendPendingMessages later treats like the server's not-enough-coins result.
                    if (!currentUser.consumeFreeItem(relationManager)) {
                        if (currentUser.getCoinsCount() >= relationManager.getPrice()) {
                            currentUser.setCoinsCount(currentUser.getCoinsCount() - relationManager.getPrice());
                        } else {
                            message.setDelivered(true);
                        }
                        // The price is recorded even when it could not be paid. Only the free-item
                        // path keeps status 0.
                        message.setStatus(relationManager.getPrice());
                    }
                    userInteractor.saveUser(currentUser);
                }
                // The callback runs before the row is written, so a caller that reads the database
                // at once may not find the message yet.
                if (callback != null) {
                    callback.deliver(new MessageSendContext(message, currentUser));
                }
                MessageDao messageDao = AppDatabase.Companion.getInstance(MessageRepository.this.getContext()).getMessageDao();
                messageDao.upsert(message);
                // The mask of 1 sends without a callback, so the caller learns nothing about the
                // upload result.
                MessageRepository.sendPendingMessages$default(MessageRepository.this, null, 1, null);
            }
        });
    }

    /**
     * Builds a new outgoing message to the receiver from the given shop item and text, adds it to
     * the receiver's chat, then hands it to deliverMessage on a second background task.
     */
    public final void createAndSendMessage(final User myUser, final User receiver, final ShopItem shopItem, final String text, final ResultCallback<MessageSendContext> callback) {
        runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                Message message = new Message();
                // A temporary client id identifies the row until sendPendingMessages copies in the
                // server's message id.
                message.setClientMessageId(DeviceIdUtil.instance.generateTempId());
                message.setMessage(text);
                message.setTimestamp(System.currentTimeMillis());
                message.setCachedTime(message.getTimestamp());
                message.setUserId(myUser.getUserId());
                message.setUnread(true);
                message.setShopItem(shopItem);
                message.setImage(shopItem.getImg());
                GiftKind type = shopItem.getType();
                // The shop item must have a type. A null type stops the task with a
                // NullPointerException before anything is stored.
                if (type != null) {
                    message.setType(type);
                    message.setShopItemId(shopItem.getId());
                    message.setSender(receiver);
                    message.setForeignUserId(receiver.getUserId());
                    // The chat entry is started with this message before it is charged or saved.
                    new ChatRepository(MessageRepository.this.getContext()).startChat(receiver.getUserId(), message, receiver);
                    MessageRepository.this.deliverMessage(message, callback);
                    return;
                }
                throw new NullPointerException();
            }
        });
    }

    /**
     * Deletes every stored message with this user in one DAO call, without events or a server
     * request.
     */
    public final void deleteConversation(final String userId) {
        runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppDatabase.Companion.getInstance(MessageRepository.this.getContext()).getMessageDao().deleteThread(userId);
            }
        });
    }

    /**
     * Loads up to limit messages for a user, older than cursor when cursor is positive, otherwise
     * the newest. The callback may be called twice, first with the local page and then with the
     * server's rows.
     */
    public final void loadMessages(final String userId, final long cursor, final int limit, final ResultCallback<ListResult<Message>> callback) {
        runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                List<Message> findPage;
                MessageDao messageDao = AppDatabase.Companion.getInstance(MessageRepository.this.getContext()).getMessageDao();
                if (cursor > 0) {
                    findPage = messageDao.findPageBefore(userId, limit, cursor);
                } else {
                    findPage = messageDao.findPage(userId, limit);
                }
                // Fully loaded means the server has no older messages for this user, so the
                // database alone answers.
                boolean fullyLoaded = new ChatRepository(MessageRepository.this.getContext()).isFullyLoaded(userId);
                long before = cursor;
                if (!findPage.isEmpty()) {
                    List<Message> reversed = new ArrayList<>(findPage);
                    Collections.reverse(reversed);
                    // The page is reversed before delivery. It is marked as the end only when the
                    // server has nothing more and the page came back short, for example 12 rows
                    // for a limit of 20.
                    callback.deliver(new ListResult<>(reversed, fullyLoaded && reversed.size() < limit));
                    // The first item after reversing gives the timestamp sent to the server as the
                    // point before which to fetch.
                    before = reversed.get(0).getTimestamp();
                }
                // An empty local page for a fully loaded chat is answered once with an empty,
                // final result.
                if (findPage.isEmpty() && fullyLoaded) {
                    callback.deliver(new ListResult<>(findPage, true));
                }
                // Only the shortfall is requested. With a limit of 20 and 12 local rows, the
                // server is asked for 8 messages before the cursor. An empty local page keeps the
                // caller's cursor.
                if (findPage.size() < limit && !fullyLoaded) {
                    final int remaining = limit - findPage.size();
                    new GetChatRequest(MessageRepository.this.getContext(), userId, before, remaining).call(new ResponseCallback<List<Message>>() {
                        @Override // com.alvira.datingapp.api.response.ResponseCallback
                        public void onError(Exception exc) {
                            callback.fail(exc);
                        }

                        @Override // com.alvira.datingapp.api.response.ResponseCallback
                        public void onErrorCodes(List<Integer> list) {
                            callback.failWithCodes(list);
                        }

                        public void handleMessages(List<Message> list) {
                            // Without a context nothing is stored, and the callback is not called.
                            if (MessageRepository.this.getContext() == null) {
                                return;
                            }
                            boolean endReached = true;
                            // A reply shorter than the request marks the end: asking for 8 and
                            // getting 5 flags the chat as fully loaded, so later calls stay local.
                            if (list.size() >= remaining) {
                                endReached = false;
                            }
                            if (endReached) {
                                new ChatRepository(MessageRepository.this.getContext()).markFullyLoaded(userId);
                            }
                            // The server rows do not carry the thread owner, so the user id is set
                            // before each row is stored.
                            for (Message message : list) {
                                message.setForeignUserId(userId);
                                MessageRepository.this.storeMessage(message);
                            }
                            callback.deliver(new ListResult<>(list, endReached));
                        }

                        @Override // com.alvira.datingapp.api.response.ResponseCallback
                        public void onSuccess(List<Message> list) {
                            handleMessages(list);
                        }
                    }, true);
                }
            }
        });
    }

    /**
     * Upserts a message and returns the DAO's result, or FAILED without a database call when the
     * message has no thread user id.
     */
    public final SaveResult storeMessage(Message message) {
        if (!TextUtils.isEmpty(message.getForeignUserId())) {
            // Text containing the server marker is stored as an empty string.
            if (!TextUtils.isEmpty(message.getMessage()) && message.getMessage().contains("<server>")) {
                message.setMessage("");
            }
            MessageDao messageDao = AppDatabase.Companion.getInstance(getContext()).getMessageDao();
            return messageDao.upsert(message);
        }
        return SaveResult.FAILED;
    }
}
