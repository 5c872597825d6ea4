/*
 * Carries the payment choices from the server: the allowed methods, read from key
 * "allowedmethods", and the coin packages on offer. Both lists start empty, so a missing key gives
 * an empty list rather than null.
 */
package com.alvira.datingapp.api.model;

import com.alvira.datingapp.model.CoinProduct;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class PaymentOptions {
    @SerializedName("allowedmethods")
    private ArrayList<PaymentMethod> allowedMethods = new ArrayList<>();
    @SerializedName("paymentPackages")
    private final ArrayList<CoinProduct> paymentPackages = new ArrayList<>();

    public final ArrayList<PaymentMethod> getAllowedMethods() {
        return this.allowedMethods;
    }

    public final ArrayList<CoinProduct> getPaymentPackages() {
        return this.paymentPackages;
    }
}
