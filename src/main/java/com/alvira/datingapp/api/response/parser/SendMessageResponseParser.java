/*
 * Binds the data element to a Wallet with a fresh Gson instance; JSON null gives null, and absent
 * fields keep defaults.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.api.model.Wallet;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class SendMessageResponseParser extends ResponseParser<Wallet> {

    @Override
    protected Wallet parseData(JsonElement data) {
        return new Gson().fromJson(data, Wallet.class);
    }

}
