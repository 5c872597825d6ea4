/*
 * Keeps counters of app starts and purchases plus a rating, and uses them to decide whether a
 * rating dialog may be shown. Setting canShowDialog to false suppresses the dialog until it is set
 * back to true.
 */
package com.alvira.datingapp.model;

import com.google.gson.annotations.SerializedName;

public final class RatingPrompt {
    @SerializedName("appStart")
    private int appStart;
    @SerializedName("canShowDialog")
    private boolean canShowDialog = true;
    @SerializedName("purchases")
    private int purchases;
    @SerializedName("rating")
    private int rating;

    public final int getAppStart() {
        return this.appStart;
    }

    public final void setAppStart(int appStart) {
        this.appStart = appStart;
    }

    public final void setCanShowDialog(boolean canShowDialog) {
        this.canShowDialog = canShowDialog;
    }

    public final int getPurchases() {
        return this.purchases;
    }

    public final void setPurchases(int purchases) {
        this.purchases = purchases;
    }

    public static boolean shouldShowDialog$default(RatingPrompt ratingPrompt, boolean afterPurchase, int mask, Object marker) {
        // Bit 1 of mask means the caller omitted afterPurchase, which then defaults to false.
        if ((mask & 1) != 0) {
            afterPurchase = false;
        }
        return ratingPrompt.shouldShowDialog(afterPurchase);
    }

    // Needs at least two purchases; then every second purchase, or otherwise every fifth app start
    public final boolean shouldShowDialog(boolean afterPurchase) {
        // For example, after a purchase with purchases at 4 this gives true, and at 3 false. On a
        // plain start with purchases at 2, appStart 10 gives true and 11 gives false.
        return this.canShowDialog && this.purchases >= 2 && ((afterPurchase && this.purchases % 2 == 0) || (!afterPurchase && this.appStart % 5 == 0));
    }

    public final int getRating() {
        return this.rating;
    }

    public final void setRating(int rating) {
        this.rating = rating;
    }
}
