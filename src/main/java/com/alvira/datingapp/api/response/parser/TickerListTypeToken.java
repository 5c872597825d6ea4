/*
 * Holds the generic type List<? extends Ticker> for Gson; the constructor is package-private, so
 * only this package creates it.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.Ticker;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class TickerListTypeToken extends TypeToken<List<? extends Ticker>> {
    TickerListTypeToken() {}
}
