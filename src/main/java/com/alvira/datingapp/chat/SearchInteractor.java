/*
 * Looks up locations matching a search string with one server request and passes the resulting
 * GeoLocation list to the caller's callback through executeRequest.
 */
package com.alvira.datingapp.chat;

import android.content.Context;

import com.alvira.datingapp.model.GeoLocation;
import com.alvira.datingapp.network.request.SearchLocationRequest;

import java.util.List;

public final class SearchInteractor extends BaseRepository {
  public SearchInteractor(Context context) {
    super(context);
  }

  public final void searchLocations(String search, final ResultCallback<List<GeoLocation>> callback) {
    executeRequest(new SearchLocationRequest(getContext(), search), callback);
  }
}
