/*
 * Builds a GET to /shop/getWebPaymentURL for one sku and one payment method, with the reply parsed
 * into a RedirectResult.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.api.model.RedirectResult;
import com.alvira.datingapp.api.response.parser.PaymentUrlResponseParser;

public final class GetWebPaymentUrlRequest extends ApiRequest<RedirectResult> {

    public GetWebPaymentUrlRequest(Context context, String method, String sku) {
        super(context, "GET", "/shop/getWebPaymentURL", new PaymentUrlResponseParser(), false);
        // The constructor's method argument is sent under the key provider.
        addStringParam("provider", method);
        addStringParam("sku", sku);
    }
}
