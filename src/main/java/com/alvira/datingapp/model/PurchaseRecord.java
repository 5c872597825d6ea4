/*
 * Holds one store purchase: purchase token, product id, price, time, payload, raw receipt and
 * signed data, with store defaulting to "google". No field carries a Gson annotation, and callers
 * set each one through its setter. getOrderId reads the order id out of the receipt JSON for the
 * google store only; any other store value gives null.
 */
package com.alvira.datingapp.model;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PurchaseRecord {
    @NotNull
    private String developerPayload = "";
    @NotNull
    private String productId = "";
    private double price;
    @NotNull
    private String purchaseToken = "";
    /**
     * purchaseTime is kept as given; no unit is applied or checked here.
     */
    private long purchaseTime;
    @NotNull
    private String receipt = "";
    @NotNull
    private String signedData = "";
    @NotNull
    private String store = "google";
    @NotNull
    private String transactionId = "";

    @NotNull
    public final String getTransactionId() {
        return this.transactionId;
    }

    public final void setTransactionId(@NotNull String transactionId) {
        Intrinsics.checkParameterIsNotNull(transactionId, "<set-?>");
        this.transactionId = transactionId;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    @NotNull
    public final String getSignedData() {
        return this.signedData;
    }

    public final void setSignedData(@NotNull String signedData) {
        Intrinsics.checkParameterIsNotNull(signedData, "<set-?>");
        this.signedData = signedData;
    }

    @NotNull
    public final String getReceipt() {
        return this.receipt;
    }

    public final void setReceipt(@NotNull String receipt) {
        Intrinsics.checkParameterIsNotNull(receipt, "<set-?>");
        this.receipt = receipt;
    }

    public final String getOrderId() {
        try {
            // Any store other than "google" skips parsing and returns null without touching the
            // receipt.
            if (Intrinsics.areEqual((Object) this.store, (Object) "google")) {
                // The whole receipt must be one JSON object; a receipt that is not valid JSON
                // makes the constructor throw JSONException.
                JSONObject jsonReceipt = new JSONObject(this.receipt);
                if (jsonReceipt.has("orderId")) {
                    // get returns the raw value, so a numeric orderId comes back in string form;
                    // for example, 12345 becomes "12345".
                    return jsonReceipt.get("orderId").toString();
                }
            }
            // A google receipt without an orderId key also ends here with null.
            return null;
        } catch (Throwable throwable) {
            // The caught exception is rethrown as is, so callers see a JSONException rather than a
            // wrapped one, even though the method declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    public final void setStore(@NotNull String store) {
        Intrinsics.checkParameterIsNotNull(store, "<set-?>");
        this.store = store;
    }

    public final long getPurchaseTime() {
        return this.purchaseTime;
    }

    public final void setDeveloperPayload(@NotNull String developerPayload) {
        Intrinsics.checkParameterIsNotNull(developerPayload, "<set-?>");
        this.developerPayload = developerPayload;
    }

    @NotNull
    public final String getStore() {
        return this.store;
    }

    public final void setPurchaseToken(@NotNull String purchaseToken) {
        Intrinsics.checkParameterIsNotNull(purchaseToken, "<set-?>");
        this.purchaseToken = purchaseToken;
    }

    public final double getPrice() {
        return this.price;
    }

    public final void setProductId(@NotNull String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "<set-?>");
        this.productId = productId;
    }

    @NotNull
    public final String getDeveloperPayload() {
        return this.developerPayload;
    }

    @NotNull
    public final String getPurchaseToken() {
        return this.purchaseToken;
    }

    @NotNull
    public final String getProductId() {
        return this.productId;
    }

    // Rethrows any exception, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(...), which tells
        // the compiler that branch ends; the method itself never returns.
        throw (T) thrown;
    }
}
