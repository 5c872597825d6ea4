/*
 * Builds a GET to /stream/getTickerBatch with no parameters, and TickerResponseParser turns the
 * reply into a list of Ticker entries.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.Ticker;
import com.alvira.datingapp.api.response.parser.TickerResponseParser;

import java.util.List;

public final class GetTickerBatchRequest extends ApiRequest<List<Ticker>> {

    public GetTickerBatchRequest(Context context) {
        super(context, "GET", "/stream/getTickerBatch", new TickerResponseParser(), false);
    }
}
