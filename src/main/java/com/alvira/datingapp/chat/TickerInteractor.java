/*
 * Fetches a batch of tickers from the server in one request and passes the list to the caller's
 * callback through executeRequest.
 */
package com.alvira.datingapp.chat;

import android.content.Context;

import com.alvira.datingapp.model.Ticker;
import com.alvira.datingapp.network.request.GetTickerBatchRequest;

import java.util.List;

public final class TickerInteractor extends BaseRepository {
  public TickerInteractor(Context context) {
    super(context);
  }

  public final void loadTickers(ResultCallback<List<Ticker>> callback) {
    executeRequest(new GetTickerBatchRequest(getContext()), callback);
  }
}
