package com.alvira.datingapp.chat;

import android.content.Context;

import com.alvira.datingapp.model.Ticker;
import com.alvira.datingapp.network.request.GetTickerBatchRequest;

import java.util.List;

public final class NoticeInteractor extends BaseRepository {
  public NoticeInteractor(Context context) {
    super(context);
  }

  public final void loadNotices(ResultCallback<List<Ticker>> callback) {
    executeRequest(new GetTickerBatchRequest(getContext()), callback);
  }
}
