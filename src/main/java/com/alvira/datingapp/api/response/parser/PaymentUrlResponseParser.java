package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.api.response.model.PaymentUrlResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class PaymentUrlResponseParser extends ResponseParser<PaymentUrlResponse> {

    @Override
    protected PaymentUrlResponse parseData(JsonElement data) {
        return new Gson().fromJson(data, PaymentUrlResponse.class);

    }

}
