/*
 * Returns the integer under "coinCount"; data must be a JSON object holding that numeric field.
 */
package com.alvira.datingapp.api.response.parser;

import com.google.gson.JsonElement;

public final class CoinCountParser extends ResponseParser<Integer> {

    @Override
    protected Integer parseData(JsonElement data) {
        data=data.getAsJsonObject().get("coinCount");
        return data.getAsInt();

    }

}
