/*
 * Base for purchase flows: subclasses implement startPurchase for a coin product and reach the
 * activity and the result listener through protected getters. recordPurchase is the shared
 * bookkeeping after a purchase, covering analytics, a saved purchase counter and the rating
 * prompt.
 */
package com.alvira.datingapp.purchase;

import android.app.Activity;

import com.alvira.datingapp.analytics.AnalyticsTracker;
import com.alvira.datingapp.model.CoinProduct;
import com.alvira.datingapp.model.PurchaseRecord;
import com.alvira.datingapp.model.RatingPrompt;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.date.DialogUtils;

public abstract class PurchaseHandler {
    private final Activity activity;
    private final PurchaseListener listener;

    public PurchaseHandler(Activity activity, PurchaseListener purchaseListener) {
        this.activity = activity;
        this.listener = purchaseListener;
    }

    protected final Activity getActivity() {
        return this.activity;
    }

    protected final PurchaseListener getListener() {
        return this.listener;
    }

    /**
     * Tracks the purchase first, then raises the stored purchase count (for example from 2 to 3)
     * and saves app state before shouldShowDialog(true) decides whether to show the rating dialog.
     */
    public final void recordPurchase(PurchaseRecord purchaseRecord) {
        AnalyticsTracker.Companion.trackPurchase(this.activity, purchaseRecord);
        AppState appState = AppState.Companion.getInstance(this.activity);
        RatingPrompt ratingData = appState.getRatingData();
        ratingData.setPurchases(ratingData.getPurchases() + 1);
        appState.save();
        if (appState.getRatingData().shouldShowDialog(true)) {
            DialogUtils.Companion.showRatingDialog(this.activity);
        }
    }

    public abstract void startPurchase(CoinProduct coinProduct);
}
