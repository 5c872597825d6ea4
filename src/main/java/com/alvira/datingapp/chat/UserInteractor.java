/*
 * Manages the signed-in user: server calls for login, profile, rating, photos and logout, with the
 * user kept in the shared AppState. Successful profile calls store the returned user through
 * saveUser, which writes AppState on the background runner, and getCurrentUser reads it back
 * marked online. loadUser serves the stored user first and fetches from the server when asked to
 * refresh or when only a saved hash exists. logout wipes AppState and every database table, then
 * restarts at the splash screen.
 */
package com.alvira.datingapp.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alvira.datingapp.analytics.AnalyticsTracker;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.model.SearchPreferences;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.network.request.ConnectRequest;
import com.alvira.datingapp.network.request.GetProfileRequest;
import com.alvira.datingapp.network.request.LogoutRequest;
import com.alvira.datingapp.network.request.SaveProfileImageRequest;
import com.alvira.datingapp.network.request.SaveProfileRequest;
import com.alvira.datingapp.network.request.SetRatingRequest;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.storage.db.AppDatabase;
import com.alvira.datingapp.views.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public final class UserInteractor extends BaseRepository {
  public UserInteractor(Context context) {
    super(context);
  }

  public final void sendRating(int status, final ResultCallback<Boolean> callback) {
    // BoolCallback passes the server's Boolean on and tolerates a null callback.
    new SetRatingRequest(getContext(), status).call(new BoolCallback(callback), true);
  }

  /**
   * Unlike most methods here, callback must not be null, since every result path calls it
   * directly.
   */
  public final void executeUserRequest(ConnectRequest req, final ResultCallback<User> callback) {
    req.call(new ResponseCallback<User>(){

      @Override public void onSuccess(final User result) {
        // Registration is tracked only when the server marks the user as newly registered; the
        // user is saved either way before the callback runs.
        if (result.isRegistration()) {
          AnalyticsTracker.Companion.trackRegistration(getContext(), result);
        }
        saveUser(result);
        callback.deliver(result);
      }

      @Override public void onError(Exception e) {
        callback.fail(e);
      }

      @Override public void onErrorCodes(List<Integer> errorCodes) {
        callback.failWithCodes(errorCodes);
      }
    }, true);
  }

  public final void fetchCurrentUser(final ResultCallback<User> callback) {
    new GetProfileRequest(getContext()).call(new ResponseCallback<User>() {
      @Override public void onSuccess(User result) {
        // The fetched profile is the device's own user, so it is stored marked online.
        result.setOnline(true);
        saveUser(result);
        if (callback != null) callback.deliver(result);
      }

      @Override public void onError(Exception e) {
        if (callback != null) callback.fail(e);
      }

      @Override public void onErrorCodes(List<Integer> errorCodes) {
        if (callback != null) callback.failWithCodes(errorCodes);
      }
    }, true);
  }

  /**
   * With a stored user the callback gets it at once and, when refresh is true, a second time after
   * the server fetch. With no user and no saved hash it fails with a null exception.
   */
  public final void loadUser(ResultCallback<User> callback, boolean refresh) {
    runInBackground(() -> {
      User user = getCurrentUser();
      if (user != null) {
        callback.deliver(user);
        if (!refresh) return;
      } else if (TextUtils.isEmpty(AppState.Companion.getInstance(getContext()).getUserHash())) {
        callback.fail(null);
        return;
      } else {
        // No stored user yet: create one from the saved hash before fetching the profile
        AppState state = AppState.Companion.getInstance(getContext());
        // The hash becomes the new user's id and is then cleared, so this branch runs only once
        // per saved hash.
        state.setUser(new User());
        state.getUser().setUserId(state.getUserHash());
        state.setUserHash(null);
        state.save();
      }
      // Reached on refresh or for a just-created user; fetchCurrentUser saves the full profile it
      // gets back.
      fetchCurrentUser(callback);
    });
  }

  public final void updateFilter(SearchPreferences filter) {
    runInBackground(() -> {
      User user = getCurrentUser();
      // Without a stored user the new filter is dropped.
      if (user != null) {
        user.setFilter(filter);
        saveUser(user);
      }
    });
  }

  public final void saveUser(User user) {
    runInBackground(() -> {
      AppState state = AppState.Companion.getInstance(getContext());
      state.setUser(user);
      state.save();
    });
  }

  public final void updateUser(final User user, final ResultCallback<User> callback) {
    new SaveProfileRequest(getContext(), user).call(new ResponseCallback<User>() {
      @Override public void onSuccess(User result) {
        saveUser(result);
        if (callback != null) callback.deliver(result);
      }

      @Override public void onError(Exception e) {
        // On either kind of failure the locally edited user is still stored, so local state keeps
        // the edits even though the request failed.
        saveUser(user);
        if (callback != null) callback.fail(e);
      }

      @Override public void onErrorCodes(List<Integer> errorCodes) {
        saveUser(user);
        if (callback != null) callback.failWithCodes(errorCodes);
      }
    }, true);
  }

  public final void uploadImages(ArrayList<String> images, final ResultCallback<List<String>> callback) {
    runInBackground(() -> new SaveProfileImageRequest(getContext(), images).call(new ResponseCallback<List<String>>() {
      @Override public void onError(Exception e) {
        if (callback != null) callback.fail(e);
      }

      @Override public void onSuccess(List<String> result) {
        handleUploaded(result);
      }

      @Override public void onErrorCodes(List<Integer> errorCodes) {
        if (callback != null) callback.failWithCodes(errorCodes);
      }

      public void handleUploaded(List<String> result) {
        User user = getCurrentUser();
        if (user != null) {
          // The server's returned list replaces the user's images as a new ArrayList.
          user.setImages(new ArrayList<>(result));
          saveUser(user);
        }
        if (callback != null) callback.deliver(result);
      }
    }, true));
  }

  public final void logout() {
    AppState.Companion.getInstance(getContext()).clear();
    AppDatabase.Companion.getInstance(getContext()).clearAllTables();
    Intent intent = new Intent(getContext(), SplashActivity.class);
    // CLEAR_TASK with NEW_TASK removes every existing activity of the task, so back navigation
    // cannot return to a signed-in screen.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtra("isLogout", true);
    getContext().startActivity(intent);
  }

  public final User getCurrentUser() {
    User user = AppState.Companion.getInstance(getContext()).getUser();
    if (user != null){
      user.setOnline(true);
    }
    return user;
  }

  public final void logoutOnServer() {
    // Success and both error paths all end in logout, so local data is wiped whatever the server
    // answers.
    new LogoutRequest(getContext()).call(new ResponseCallback<Boolean>() {
      @Override public void onError(Exception e) {
        logout();
      }

      @Override public void onSuccess(Boolean result) {
        notifyResult(result);
      }

      @Override public void onErrorCodes(List<Integer> errorCodes) {
        logout();
      }

      public void notifyResult(boolean value) {
        logout();
      }
    }, true);
  }

  /**
   * Adapts a Boolean server response to a ResultCallback that may be null; the raw ResultCallback
   * type means the delivered value is not type-checked.
   */
  static final class BoolCallback implements ResponseCallback<Boolean> {
    final ResultCallback callback;

    BoolCallback(final ResultCallback callback){
      this.callback = callback;
    }

    @Override public void onError(Exception e) {
      if (callback != null) callback.fail(e);
    }

    @Override public void onSuccess(Boolean data) {
      notifyResult(data);
    }

    @Override public void onErrorCodes(List<Integer> errorCodes) {
      if (callback != null) callback.failWithCodes(errorCodes);
    }

    public void notifyResult(boolean value) {
      if (callback != null) callback.deliver(value);
    }
  }
}
