/*
 * Keeps chat records in the local database and reconciles them with the server. Every stored chat
 * passes through upsertChat, which first saves the partner user and takes its id as the partner
 * id. Paging, loading and deleting run on background threads and answer through ResultCallback,
 * while the fully-loaded and unread helpers query the database on the calling thread. Inserts,
 * updates and deletes are announced on the default EventBus.
 */
package com.alvira.datingapp.chat;

import android.content.Context;
import android.text.TextUtils;

import com.alvira.datingapp.network.request.ApiRequest;
import com.alvira.datingapp.network.request.DeleteChatRequest;
import com.alvira.datingapp.network.request.GetChatListRequest;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.api.model.ListResult;
import com.alvira.datingapp.model.Chat;
import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.SaveResult;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.section.event.ChatDeletedEvent;
import com.alvira.datingapp.section.event.ChatAddedEvent;
import com.alvira.datingapp.section.event.ChatUpdatedEvent;
import com.alvira.datingapp.storage.db.AppDatabase;
import com.alvira.datingapp.storage.db.dao.ChatDao;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class ChatRepository extends BaseRepository {

    public ChatRepository(Context context) {
        super(context);
    }

    /**
     * When bit 2 of mask is set, the passed loaded is ignored and false is used, so
     * loadRecentChats, which passes 2, always stores server chats as not loaded.
     */
    public static SaveResult upsertChat$default(ChatRepository chatRepository, Chat chat, boolean loaded, int mask, Object unused) {
        if ((mask & 2) != 0) {
            loaded = false;
        }
        return chatRepository.upsertChat(chat, loaded);
    }

    /**
     * When the chat carries a user, that user is saved first and its id replaces any partner id
     * already on the chat. If no partner id is left, null or empty, it returns FAILED and nothing
     * is written.
     */
    public final SaveResult upsertChat(Chat chat, boolean loaded) {
        User user = chat.getUser();
        if (user != null) {
            new RelationManager(getContext()).saveUser(user);
            chat.setPartnerId(user.getUserId());
        }
        if (!TextUtils.isEmpty(chat.getPartnerId())) {
            return AppDatabase.Companion.getInstance(getContext()).getChatDao().upsert(chat, loaded);
        }
        return SaveResult.FAILED;
    }

    // Serves chats from the database first and fetches the missing rest from the server.
    public final void loadRecentChats(final long before, final int count, final ResultCallback<ListResult<Chat>> resultCallback) {
        runInBackground(new Runnable() {
            @Override
            public final void run() {
                ChatDao profileDao = AppDatabase.Companion.getInstance(getContext()).getChatDao();
                List<Chat> chats;
                // A positive before pages on from that cursor with findRecent; zero or less takes
                // the first page with get.
                if (before > 0L) {
                    chats = profileDao.findRecent(before, count);
                } else {
                    chats = profileDao.get(count);
                }
                final AppState appState = AppState.Companion.getInstance(getContext());
                long lastTimestamp = before;
                if (!chats.isEmpty()) {
                    // Local rows are delivered at once, flagged complete only when the server list
                    // is known to be exhausted and the page came up short; e.g. count 20 with 15
                    // rows and an incomplete list delivers 15 rows flagged incomplete.
                    resultCallback.deliver(new ListResult<>(chats, appState.isChatListComplete() && chats.size() < count));
                    // The last local chat's last-message time becomes the server cursor; with no
                    // local rows it stays at before.
                    lastTimestamp = CollectionsKt.last(chats).getLastMessageTime();
                }
                if (chats.size() < count && !appState.isChatListComplete()) {
                    // Only the shortfall is requested, 20 - 15 = 5 in the example. The server
                    // result is a second delivery, reaching onNextItem when local rows were
                    // delivered first.
                    final int missing = count - chats.size();
                    new GetChatListRequest(getContext(), lastTimestamp, missing).call(
                            new ResponseCallback() {
                        @Override
                        public void onError(Exception error) {
                            resultCallback.fail(error);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            onResult((List) result);
                        }

                        @Override
                        public void onErrorCodes(List errorCodes) {
                            resultCallback.failWithCodes(errorCodes);
                        }

                        public void onResult(List<Chat> result) {
                            // Fewer results than requested means the server has no older chats.
                            boolean complete = result.size() < missing;
                            if (complete) {
                                // Persisting the mark stops later calls from asking the server;
                                // e.g. 3 chats back for 5 requested sets it.
                                appState.setChatListComplete(true);
                                appState.save();
                            }
                            // Stored before delivery so the next call can serve them from the
                            // database.
                            for (Chat chat : result) {
                                upsertChat$default(ChatRepository.this, chat, false, 2, null);
                            }
                            resultCallback.deliver(new ListResult<>(result, complete));
                        }
                    }, true);
                } else if (chats.isEmpty()) {
                    // An empty local page of a complete list still gets one empty, complete
                    // delivery; a full local page gets nothing more.
                    resultCallback.deliver(new ListResult<>(chats, true));
                }
            }
        });
    }

    /**
     * Does nothing when no chat row exists for userId. Otherwise the row is removed and
     * ChatDeletedEvent posted before the server request, which has no callback so its outcome is
     * not reported; the conversation's messages and orphan users are removed afterwards.
     */
    public final void deleteChat(final String userId) {
        runInBackground(new Runnable() {
            @Override
            public final void run() {
                ChatDao profileDao = AppDatabase.Companion.getInstance(getContext()).getChatDao();
                Chat chat = profileDao.findByKey(userId);
                if (chat != null) {
                    profileDao.delete(chat);
                    EventBus.getDefault().post(new ChatDeletedEvent(chat));
                    new DeleteChatRequest(getContext(), userId).call(null, true);
                    new MessageRepository(getContext()).deleteConversation(userId);
                    new RelationManager(getContext()).deleteOrphanUsers();
                }
            }
        });
    }

    /**
     * A missing chat is reported through fail with a null exception, so onError must cope with
     * null.
     */
    public final void loadChat(final String userId, final ResultCallback<Chat> resultCallback) {
        runInBackground(new Runnable() {
            @Override
            public final void run() {
                Chat chat = AppDatabase.Companion.getInstance(getContext()).getChatDao().findByUserId(userId);
                if (chat != null) {
                    resultCallback.deliver(chat);
                } else {
                    resultCallback.fail((Exception) null);
                }
            }
        });
    }

    public static void startChat$default(ChatRepository chatRepository, String foreignUserId, Message message, User user, int mask, Object unused) {
        if ((mask & 2) != 0) {
            message = null;
        }
        if ((mask & 4) != 0) {
            user = null;
        }
        chatRepository.startChat(foreignUserId, message, user);
    }

    /**
     * Ignores an empty foreignUserId. The fresh chat is filled from the optional message and user
     * and stored as loaded; INSERTED posts ChatAddedEvent, other non-FAILED results post
     * ChatUpdatedEvent, and FAILED posts nothing.
     */
    public final void startChat(String foreignUserId, Message message, User user) {
        if (!TextUtils.isEmpty(foreignUserId)) {
            Chat chat = new Chat();
            chat.setPartnerId(foreignUserId);
            chat.setUser(user);
            chat.updateFromMessage(message);
            SaveResult result = upsertChat(chat, true);
            if (result != SaveResult.FAILED) {
                EventBus.getDefault().post(result == SaveResult.INSERTED ? new ChatAddedEvent(chat) : new ChatUpdatedEvent(chat));
            }
        }
    }

    public final boolean isFullyLoaded(String userId) {
        Chat chat = AppDatabase.Companion.getInstance(getContext()).getChatDao().findByKey(userId);
        return chat != null && chat.isFullyLoaded();
    }

    public final void markFullyLoaded(String userId) {
        ChatDao profileDao = AppDatabase.Companion.getInstance(getContext()).getChatDao();
        Chat chat = profileDao.findByKey(userId);
        if (chat != null && !chat.isFullyLoaded()) {
            chat.setFullyLoaded(true);
            profileDao.updateProfile(chat);
        }
    }

    /**
     * Reads and clears the unread counter: with 3 new messages it returns 3, stores 0 and marks
     * the partner's messages read, so a second call returns 0 with no write. A missing chat or a
     * count of zero or less returns 0.
     */
    public final int takeUnreadCount(String userId) {
        ChatDao profileDao = AppDatabase.Companion.getInstance(getContext()).getChatDao();
        Chat chat = profileDao.findByKey(userId);
        if (chat == null || chat.getCountNewMessages() <= 0) {
            return 0;
        }
        int countNewMessages = chat.getCountNewMessages();
        chat.setCountNewMessages(0);
        profileDao.updateProfile(chat);
        AppDatabase.Companion.getInstance(getContext()).getMessageDao().markMessagesRead(userId);
        return countNewMessages;
    }
}
