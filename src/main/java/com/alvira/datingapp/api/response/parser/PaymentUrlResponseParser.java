/*
 * Binds the data element to a RedirectResult with a fresh Gson instance; JSON null gives null, and
 * absent fields keep defaults.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.api.model.RedirectResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class PaymentUrlResponseParser extends ResponseParser<RedirectResult> {

    @Override
    protected RedirectResult parseData(JsonElement data) {
        return new Gson().fromJson(data, RedirectResult.class);

    }

}
