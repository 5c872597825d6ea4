/*
 * Reads a JSON array into Ticker objects, then fills in any type Gson left null. The type comes
 * from the raw "type" string of the same array element, or falls back to STREAM.
 */
package com.alvira.datingapp.api.response.parser;

import android.util.Log;

import com.alvira.datingapp.model.Ticker;
import com.alvira.datingapp.views.screens.ScreenType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public final class TickerResponseParser extends ResponseParser<List<Ticker>> {

    @Override
    protected List<Ticker> parseData(JsonElement data) {
        Type listType = new TickerListTypeToken().getType();
        List<Ticker> tickerList = new Gson().fromJson(data, listType);
        try {
            // Index i addresses both the list and the raw array, relying on Gson building the list
            // in array order.
            for(int i=0; i<tickerList.size(); i++) {
                if(tickerList.get(i).getType()==null) {
                    // entries without a type: parse the raw "type" if present, otherwise fall back to STREAM
                    if(data.isJsonArray() && data.getAsJsonArray().get(i).isJsonObject() &&
                            data.getAsJsonArray().get(i).getAsJsonObject().has("type")) {
                        tickerList.get(i).setType(ScreenType.Companion.parse(data.getAsJsonArray().get(i).getAsJsonObject().get("type").getAsString()));
                    } else {
                        tickerList.get(i).setType(ScreenType.STREAM);
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the repair loop, is logged, and the list is returned as repaired
            // so far; JSON null data reaches here with a null list.
            Log.e("TickerresponseHandler", "Fuck you old backend :)" + e);
        }
        return tickerList;
    }
}
