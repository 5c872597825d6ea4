/*
 * Binds the data element to a PaymentOptions with a fresh Gson instance; JSON null gives null, and
 * absent fields keep defaults.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.api.model.PaymentOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class PurchaseInfoParser extends ResponseParser<PaymentOptions> {

    @Override
    protected PaymentOptions parseData(JsonElement data) {
        return new Gson().fromJson(data, PaymentOptions.class);

    }

}
