/*
 * Builds a GET to /shop/getWebPaymentInfo with no parameters, and PurchaseInfoParser reads the
 * reply into a PaymentOptions object.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.api.model.PaymentOptions;
import com.alvira.datingapp.api.response.parser.PurchaseInfoParser;

public final class GetWebPaymentInfoRequest extends ApiRequest<PaymentOptions> {

    public GetWebPaymentInfoRequest(Context context) {
        super(context, "GET", "/shop/getWebPaymentInfo", new PurchaseInfoParser(), false);
    }
}
