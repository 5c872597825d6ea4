/*
 * Buys coin packs through a named web payment method. startPurchase stores the selected pack and
 * asks PurchaseInteractor for a redirect. If the server already reports success, the user is
 * reloaded and their balance is passed to onSuccess. If it returns a URL instead, a payment web
 * view opens and the listener is not told anything yet. verifyBalanceChange can then compare the
 * user's fresh balance with a previous one to decide whether the selected pack was credited,
 * recording the purchase if so.
 */
package com.alvira.datingapp.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.appogee.mdates.R;
import com.alvira.datingapp.api.model.RedirectResult;
import com.alvira.datingapp.chat.PurchaseInteractor;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.CoinProduct;
import com.alvira.datingapp.model.PurchaseRecord;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.date.DialogUtils;
import com.alvira.datingapp.views.WebViewActivity;

public final class WebPurchaseHandler extends PurchaseHandler {
    /**
     * Payment method name; it is sent to loadSkuDetails and stored as the record's store.
     */
    private final String method;
    private CoinProduct selectedPack;

    public WebPurchaseHandler(Activity activity, String method, PurchaseListener purchaseListener) {
        super(activity, purchaseListener);
        this.method = method;
    }

    /**
     * Lets the anonymous callbacks read the pack; it returns null until startPurchase has run.
     */
    public static final CoinProduct getSelectedPack(WebPurchaseHandler webPurchaseHandler) {
        return webPurchaseHandler.selectedPack;
    }

    public final String getMethod() {
        return this.method;
    }

    // Counts the purchase as done when the balance grew by exactly the selected pack's coins
    public final void verifyBalanceChange(final int previousCoins) {
        // startPurchase must have run first, since the callback dereferences the selected pack.
        new UserInteractor(getActivity()).loadUser(new ResultCallback<User>(false, 1, null) {
            @Override
            public void onNextItem(User user) {
                // Example: previousCoins 100 and a 50-coin pack; a balance of 150 succeeds and
                // reports 150, while 120 or 100 reports failure.
                if (user.getCoinsCount() > previousCoins && user.getCoinsCount() - previousCoins == WebPurchaseHandler.getSelectedPack(WebPurchaseHandler.this).getNumCoins()) {
                    PurchaseRecord purchaseRecord = new PurchaseRecord();
                    purchaseRecord.setStore(WebPurchaseHandler.this.getMethod());
                    // The web flow has no product id, receipt or payload, so these are fixed to
                    // "unknown", and the purchase token field carries the pack's sku.
                    purchaseRecord.setProductId("unknown");
                    purchaseRecord.setPurchaseToken(WebPurchaseHandler.getSelectedPack(WebPurchaseHandler.this).getSku());
                    purchaseRecord.setReceipt("unknown");
                    purchaseRecord.setDeveloperPayload("unknown");
                    purchaseRecord.setPrice(WebPurchaseHandler.getSelectedPack(WebPurchaseHandler.this).getPrice());
                    purchaseRecord.setSignedData(WebPurchaseHandler.getSelectedPack(WebPurchaseHandler.this).getCurrency());
                    purchaseRecord.setTransactionId(WebPurchaseHandler.getSelectedPack(WebPurchaseHandler.this).getAdjustToken());
                    WebPurchaseHandler.this.recordPurchase(purchaseRecord);
                    // The listener receives the new total balance, not the number of coins added.
                    WebPurchaseHandler.this.getListener().onSuccess(user.getCoinsCount());
                } else {
                    WebPurchaseHandler.this.getListener().onFailure();
                }
            }
        }, true);
    }

    @Override
    public void startPurchase(CoinProduct coinProduct) {
        // Stored before the request so that verifyBalanceChange can compare against this pack.
        this.selectedPack = coinProduct;
        new PurchaseInteractor(getActivity()).loadSkuDetails(this.method, coinProduct.getSku(), new ResultCallback<RedirectResult>(false, 1, null) {

            @Override
            public void onBeforeFailure() {
                if (!WebPurchaseHandler.this.getActivity().isFinishing()) {
                    DialogUtils.Companion.showError(WebPurchaseHandler.this.getActivity());
                }
                WebPurchaseHandler.this.getListener().onFailure();
            }

            @Override
            public void onFirstItem(RedirectResult redirectResult) {
                if (!redirectResult.getSuccess()) {
                    // A failed result with a URL means payment continues in a web view, so the
                    // method returns without notifying the listener.
                    if (!TextUtils.isEmpty(redirectResult.getUrl())) {
                        WebViewActivity.WebViewLauncher webViewLauncher = WebViewActivity.WebViewLauncher;
                        Activity activity = WebPurchaseHandler.this.getActivity();
                        String string = WebPurchaseHandler.this.getActivity().getString(R.string.payment);
                        webViewLauncher.startWithUrl(activity, string, redirectResult.getUrl());
                        return;
                    }
                    // With no URL it falls back to the failure path: an error dialog if the
                    // activity is alive, then onFailure.
                    onBeforeFailure();
                    return;
                }
                // On success the user is fetched again so onSuccess gets the current balance.
                new UserInteractor(WebPurchaseHandler.this.getActivity()).fetchCurrentUser(new ResultCallback<User>(false, 1, null) {
                    @Override
                    public void onBeforeFailure() {
                        WebPurchaseHandler.this.getListener().onFailure();
                    }

                    @Override
                    public void onFirstItem(User user) {
                        WebPurchaseHandler.this.getListener().onSuccess(user.getCoinsCount());
                    }
                });
            }
        });
    }
}
