/*
 * Supplies user lists for the browse screens. Most methods wrap one stream request in
 * executeRequest; loadNearbyUsers first gets the stored user through UserInteractor to use its
 * search filter. loadUsersByState pages likes or visitors from the local relation table and tops
 * up from the server, saving what arrives and recording in AppState when the server has nothing
 * more to send.
 */
package com.alvira.datingapp.chat;

import android.content.Context;
import android.text.TextUtils;

import com.alvira.datingapp.api.model.ListResult;
import com.alvira.datingapp.model.Hotspot;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.UserRelation;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.network.request.GetCityStreamRequest;
import com.alvira.datingapp.network.request.GetFilteredStreamRequest;
import com.alvira.datingapp.network.request.GetHotspotsRequest;
import com.alvira.datingapp.network.request.GetNewUsersRequest;
import com.alvira.datingapp.network.request.GetRadiusStreamRequest;
import com.alvira.datingapp.network.request.GetRelationsRequest;
import com.alvira.datingapp.network.request.GetTopUsersRequest;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.storage.db.AppDatabase;
import com.alvira.datingapp.storage.db.dao.RelationDao;

import java.util.ArrayList;
import java.util.List;

public final class UserListInteractor extends BaseRepository {
  public UserListInteractor(Context context) {
    super(context);
  }

  public final void loadNearbyUsers(final int limit, final int offset, final ResultCallback<List<User>> callback) {
    // With refresh false the stored filter is used without a profile fetch, unless no user is
    // stored yet and a saved hash exists.
    new UserInteractor(getContext()).loadUser(new ResultCallback<User>(false) {

      @Override public void onItem(User data) {
        executeRequest(new GetFilteredStreamRequest(getContext(), data.getFilter(), limit, offset), callback);
      }
    }, false);
  }

  public final void loadHotspots(ResultCallback<List<Hotspot>> callback) {
    executeRequest(new GetHotspotsRequest(getContext()), callback);
  }

  /**
   * since is 0 for the first page; the callback may get two deliveries, cached rows first and then
   * server rows.
   */
  public final void loadUsersByState(InteractionType state, long since, final int limit, ResultCallback<ListResult<UserRelation>> callback) {
    runInBackground(() -> {
      RelationDao dao = AppDatabase.Companion.getInstance(getContext()).getRelationDao();
      List<UserRelation> items;
      if (since > 0) {
        items = dao.loadItemsBefore(state, limit, since);
      } else {
        items = dao.loadItems(state, limit);
      }
      // Only GET_LIKE and GET_VISIT have completeness flags; for any other state listComplete
      // stays false, so a short cache always goes to the server.
      AppState appState = AppState.Companion.getInstance(getContext());
      boolean listComplete = false;
      if (state == InteractionType.GET_LIKE) {
        listComplete = appState.isLikesComplete();
      } else if (state == InteractionType.GET_VISIT) {
        listComplete = appState.isVisitorsComplete();
      }
      long lastUpdate = since;
      if (!items.isEmpty()) {
        // Cached rows mark the end of the list only when the server was already exhausted and the
        // cache could not fill the page.
        callback.deliver(new ListResult<>(items, listComplete && items.size() < limit));
        // The server request then starts from the updatedAt of the last cached row instead of
        // since.
        lastUpdate = kotlin.collections.CollectionsKt.last(items).getUpdatedAt();
      }
      // Fewer cached items than requested: load the rest from the server
      if (items.size() < limit && !listComplete) {
        // Example: limit 20 with 8 cached rows asks the server for 12; if it returns 5, fewer than
        // 12, the flag is set and those 5 are delivered with complete true.
        final int required = limit - items.size();
        new GetRelationsRequest(getContext(), state, lastUpdate, required).call(new ResponseCallback<List<User>>() {

          @Override public void onError(Exception e) {
            callback.fail(e);
          }

          @Override public void onSuccess(final List<User> result) {
            handleResult(result);
          }

          @Override public void onErrorCodes(List<Integer> errorCodes) {
            callback.failWithCodes(errorCodes);
          }

          public void handleResult(final List<User> result) {
            boolean complete = result.size() < required;
            if (complete) {
              if (state == InteractionType.GET_LIKE) {
                appState.setLikesComplete(true);
              } else if (state == InteractionType.GET_VISIT) {
                appState.setVisitorsComplete(true);
              }
            }

            ArrayList<UserRelation> sessions = new ArrayList<>();
            RelationManager manager = new RelationManager(getContext());
            for (User user : result) {
              UserRelation item = UserRelation.factory.create(state, user);
              sessions.add(item);
              // Each server row is saved so later calls find it in the cache.
              manager.saveRelation(item);
            }
            callback.deliver(new ListResult<>(sessions, complete));
          }
        }, true);
      } else if (items.isEmpty()) {
        // With nothing cached and the list already complete, an empty complete result still
        // answers the caller.
        callback.deliver(new ListResult<>(items, true));
      }
    });
  }

  public final void searchUsersByLocation(String city, String country, boolean onlineOnly, int limit, int offset, ResultCallback<List<User>> callback) {
    // An empty or null city searches by radius; otherwise the city and country stream is used.
    executeRequest(TextUtils.isEmpty(city)
        ?  new GetRadiusStreamRequest(getContext(), onlineOnly, limit, offset)
        : new GetCityStreamRequest(getContext(), city, country, onlineOnly, limit, offset), callback);
  }

  public final void loadPopularUsers(int limit, int offset, ResultCallback<List<User>> callback) {
    executeRequest(new GetTopUsersRequest(getContext(), limit, offset), callback);
  }

  public final void loadNewUsers(final ResultCallback<List<User>> callback) {
    executeRequest(new GetNewUsersRequest(getContext()), callback);
  }
}
