/*
 * Describes a purchasable coin pack read through Gson. sku, numCoins, adjustToken and viewInfo
 * have no working setter here and come only from the data. price, currency, owned and skuDetails
 * can be filled in by setters afterwards. currency defaults to "EUR" and viewInfo to "0" when the
 * data omits them.
 */
package com.alvira.datingapp.model;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CoinProduct {
    @NotNull
    @SerializedName("adjustToken")
    private String adjustToken = "";
    @SerializedName("currency")
    private String currency = "EUR";
    private boolean owned;
    @SerializedName("numCoins")
    private int numCoins;
    @SerializedName("price")
    private double price;
    @NotNull
    @SerializedName("sku")
    private String sku = "";
    private SkuDetails skuDetails;
    @NotNull
    @SerializedName("view_info")
    private String viewInfo = "0";

    @NotNull
    public final String getAdjustToken() {
        return this.adjustToken;
    }

    /**
     * The price is stored as given, with no rounding or currency conversion here.
     */
    public final void setPrice(double price) {
        this.price = price;
    }

    public final void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public final void setCurrency(@NotNull String currency) {
        Intrinsics.checkParameterIsNotNull(currency, "<set-?>");
        this.currency = currency;
    }

    public final void setOwned(boolean owned) {
        this.owned = owned;
    }

    public final int getNumCoins() {
        return this.numCoins;
    }

    // Only checks the argument; the stored value stays unchanged
    public final void setViewInfo(@NotNull String viewInfo) {
        Intrinsics.checkParameterIsNotNull(viewInfo, "<set-?>");
    }

    @NotNull
    public final String getCurrency() {
        return this.currency;
    }

    public final SkuDetails getSkuDetails() {
        return this.skuDetails;
    }

    public final double getPrice() {
        return this.price;
    }

    public final boolean isOwned() {
        return this.owned;
    }

    @NotNull
    public final String getSku() {
        return this.sku;
    }

    @NotNull
    public final String getViewInfo() {
        return this.viewInfo;
    }
}
