/*
 * Pulls what changed on the server since the last sync and spreads it through the app. syncAccount
 * stores a new sync time before the request; on success it updates the unread counters, upserts
 * chats and messages through their repositories, builds like and visitor relations and posts an
 * EventBus event for each change, and on failure it puts the old sync time back. The callback may
 * be null and gets true on success or the error otherwise.
 */
package com.alvira.datingapp.chat;

import android.content.Context;

import com.alvira.datingapp.api.model.ActivitySummary;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.model.Chat;
import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.UserRelation;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.model.enums.SaveResult;
import com.alvira.datingapp.network.request.GetUpdateDataRequest;
import com.alvira.datingapp.section.event.ChatAddedEvent;
import com.alvira.datingapp.section.event.ChatUpdatedEvent;
import com.alvira.datingapp.section.event.MessageAddedEvent;
import com.alvira.datingapp.section.event.MessageUpdatedEvent;
import com.alvira.datingapp.section.event.RelationItemsEvent;
import com.alvira.datingapp.state.AppState;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class SyncInteractor extends BaseRepository {
  public SyncInteractor(Context context) {
    super(context);
  }

  public final void syncAccount(ResultCallback<Boolean> callback) {
    // lastUpdate captures the previous sync time before it is overwritten, so the request asks for
    // changes since then and the error paths can restore it.
    AppState appState = AppState.Companion.getInstance(getContext());
    long lastUpdate = appState.getLastDataUpdate();
    // Because the shared AppState is moved forward and saved before the request, a second sync
    // started before this one answers reads the new time, not lastUpdate.
    appState.setLastDataUpdate(System.currentTimeMillis());
    appState.save();
    new GetUpdateDataRequest(getContext(), lastUpdate).call(new ResponseCallback<ActivitySummary>() {
      @Override public void onSuccess(final ActivitySummary activity) {
        appState.getCountManager().setVisitCount(activity.getProfileVisitors());
        appState.getCountManager().setLikesCount(activity.getMatchMeCount());
        appState.getCountManager().setMessageCount(activity.getNewMessageCount());
        // The server's timestamp replaces the local clock value set before the request, so the
        // next sync continues from the server's own point in time.
        appState.setLastDataUpdate(activity.getTimestamp());
        appState.getCountManager().refreshCounts(getContext());

        ChatRepository chatRepository = new ChatRepository(getContext());
        MessageRepository messageRepository = new MessageRepository(getContext());
        RelationManager relationManager = new RelationManager(getContext());
        for (Chat chat : activity.getChats()) {
          SaveResult result = chatRepository.upsertChat(chat, false);
          // A FAILED save posts nothing; INSERTED posts an added event and any other result an
          // updated event, so listeners hear only about chats that were saved.
          if (result != SaveResult.FAILED) {
            EventBus.getDefault().post(result == SaveResult.INSERTED
                ? new ChatAddedEvent(chat)
                : new ChatUpdatedEvent(chat));
          }
        }
        for (Message message : activity.getMessages()) {
          SaveResult result = messageRepository.storeMessage(message);
          if (result != SaveResult.FAILED) {
            EventBus.getDefault().post(result == SaveResult.INSERTED
                ? new MessageAddedEvent(message)
                : new MessageUpdatedEvent(message));
          }
        }

        ArrayList<UserRelation> likes = new ArrayList<>();
        for (User like : activity.getLikes()) {
          // Each user in the likes list becomes a GET_LIKE relation; they all go out in one
          // RelationItemsEvent, and nothing is posted for an empty list. Visitors below follow the
          // same pattern with GET_VISIT.
          likes.add(relationManager.createRelation(InteractionType.GET_LIKE, like));
        }
        if (!likes.isEmpty()) {
          EventBus.getDefault().post(new RelationItemsEvent(InteractionType.GET_LIKE, likes));
        }

        ArrayList<UserRelation> visitors = new ArrayList<>();
        for (User visitor : activity.getVisitors()) {
          visitors.add(relationManager.createRelation(InteractionType.GET_VISIT, visitor));
        }
        if (!visitors.isEmpty()) {
          EventBus.getDefault().post(new RelationItemsEvent(InteractionType.GET_VISIT, visitors));
        }
        if (callback != null) callback.deliver(true);
      }

      @Override public void onError(Exception e) {
        // the changes since the last successful sync are asked for again next time
        appState.setLastDataUpdate(lastUpdate);
        appState.save();
        if (callback != null) callback.fail(e);
      }

      @Override public void onErrorCodes(List<Integer> errorCodes) {
        if (appState.getLastDataUpdate() != 0) { // not cleared with the session
          appState.setLastDataUpdate(lastUpdate);
          appState.save();
        }
        if (callback != null) callback.failWithCodes(errorCodes);
      }
    }, false);
  }
}
