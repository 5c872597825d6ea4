package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.api.response.model.PurchaseInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class PurchaseInfoParser extends ResponseParser<PurchaseInfo> {

    @Override
    protected PurchaseInfo parseData(JsonElement data) {
        return new Gson().fromJson(data, PurchaseInfo.class);

    }

}
