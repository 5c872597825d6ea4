/*
 * Builds a POST to /shop/purchaseCoins that forwards the fields of one PurchaseRecord as separate
 * parameters, and CoinCountParser reads the reply as an Integer coin count.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.PurchaseRecord;
import com.alvira.datingapp.api.response.parser.CoinCountParser;

public final class PurchaseCoinsRequest extends ApiRequest<Integer> {

    public PurchaseCoinsRequest(Context context, PurchaseRecord purchase) {
        super(context, "POST", "/shop/purchaseCoins", new CoinCountParser(), false);
        // Only the keys reach the server. The getter on each line decides which record field fills
        // that key, so the key and the getter must be changed together.
        addStringParam("paymentType", purchase.getStore());
        addStringParam("sku", purchase.getPurchaseToken());
        addStringParam("transactionId", purchase.getProductId());
        addStringParam("purchaseData", purchase.getReceipt());
        addStringParam("purchaseSignature", purchase.getDeveloperPayload());
        addParam("purchasePrice", purchase.getPrice());
        addStringParam("purchaseCurrency", purchase.getSignedData());
    }
}
