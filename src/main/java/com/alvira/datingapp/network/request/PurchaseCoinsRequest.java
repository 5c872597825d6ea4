package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.PurchaseRecord;
import com.alvira.datingapp.api.response.parser.CoinCountParser;

public final class PurchaseCoinsRequest extends ApiRequest<Integer> {

    public PurchaseCoinsRequest(Context context, PurchaseRecord purchase) {
        super(context, "POST", "/shop/purchaseCoins", new CoinCountParser(), false, 16, null);
        addStringParam("paymentType", purchase.getPaymentType());
        addStringParam("sku", purchase.getSku());
        addStringParam("transactionId", purchase.getTransactionId());
        addStringParam("purchaseData", purchase.getPurchaseData());
        addStringParam("purchaseSignature", purchase.getPurchaseSignature());
        addParam("purchasePrice", purchase.getPurchasePrice());
        addStringParam("purchaseCurrency", purchase.getPurchaseCurrency());
    }
}
