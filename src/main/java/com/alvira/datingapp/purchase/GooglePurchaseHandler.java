/*
 * Buys coin packs through the Google Play billing client and reports the outcome to a
 * PurchaseListener. startPurchase remembers the chosen pack and opens the billing flow.
 * onPurchasesUpdated turns each returned or already-owned purchase into a PurchaseRecord via
 * handleGooglePurchase, and sendPurchase verifies it with the server through PurchaseInteractor.
 * Only after verification succeeds, or the server reports the purchase as already existing, is the
 * purchase consumed with acknowledgePurchase. A purchase whose sku differs from the selected pack
 * is treated as restored, so its failures stay silent.
 */
package com.alvira.datingapp.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.alvira.datingapp.api.response.ErrorCode;
import com.alvira.datingapp.chat.PurchaseInteractor;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.model.CoinProduct;
import com.alvira.datingapp.model.PurchaseRecord;
import com.alvira.datingapp.date.DialogUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GooglePurchaseHandler extends PurchaseHandler {
    private final BillingClient billingClient;
    /**
     * Set by startPurchase and read by handleGooglePurchase for price, currency, adjust token and
     * the restored check, so a pack must be selected before purchase updates arrive.
     */
    private CoinProduct selectedPack;

    public GooglePurchaseHandler(Activity activity, BillingClient client, PurchaseListener purchaseListener) {
        super(activity, purchaseListener);
        this.billingClient = client;
    }

    /**
     * The record's product id field receives the purchase token and its purchase token field the
     * sku; acknowledgePurchase reads the token back from the product id field, so these
     * assignments must stay paired.
     */
    private final void handleGooglePurchase(Purchase googlePurchase) {
        PurchaseRecord purchaseRecord = new PurchaseRecord();
        purchaseRecord.setStore("google");
        String purchaseToken = googlePurchase.getPurchaseToken();
        purchaseRecord.setProductId(purchaseToken);
        // Only the first sku of the purchase is used.
        String sku = googlePurchase.getSkus().get(0);
        purchaseRecord.setPurchaseToken(sku);
        String originalJson = googlePurchase.getOriginalJson();
        purchaseRecord.setReceipt(originalJson);
        String signature = googlePurchase.getSignature();
        purchaseRecord.setDeveloperPayload(signature);
        purchaseRecord.setPrice(this.selectedPack.getPrice());
        purchaseRecord.setSignedData(this.selectedPack.getCurrency());
        purchaseRecord.setTransactionId(this.selectedPack.getAdjustToken());
        // A purchase other than the selected pack is a restored one and is sent silently
        sendPurchase(purchaseRecord, !Intrinsics.areEqual((Object) googlePurchase.getSkus().get(0), (Object) this.selectedPack.getSku()));
    }

    public final void onPurchasesUpdated(BillingResult billingResult, List<? extends Purchase> list) {
        // Response code 0 is the billing library's OK; any other code, or a null or empty list,
        // takes the failure branch.
        if (billingResult.getResponseCode() != 0 || list == null || list.isEmpty()) {
            // Item already owned: send the purchases the store still holds
            if (billingResult.getResponseCode() == 7) {
                Purchase.PurchasesResult purchasesResult = this.billingClient.queryPurchases("inapp");
                if (!(purchasesResult == null || purchasesResult.getPurchasesList() == null)) {
                    List<Purchase> ownedPurchases = purchasesResult.getPurchasesList();
                    if (ownedPurchases.size() > 0) {
                        List<Purchase> purchases = purchasesResult.getPurchasesList();
                        // Each owned purchase is sent separately; those whose sku differs from the
                        // selected pack go as restored.
                        for (Purchase purchase : purchases) {
                            handleGooglePurchase(purchase);
                        }
                        return;
                    }
                }
            }
            getListener().onFailure();
            return;
        }
        // On success only the first purchase in the list is handled.
        handleGooglePurchase(list.get(0));
    }

    public final void sendPurchase(final PurchaseRecord purchaseRecord, final boolean restored) {
        final PurchaseInteractor purchaseInteractor = new PurchaseInteractor(getActivity());
        purchaseInteractor.verifyPurchase(purchaseRecord, new ResultCallback(false, 1, null) {
            public void onResult(int coins) {
                // Order: record the purchase, consume it, report the coin count, then remove the
                // locally saved copy if it has a positive purchase time.
                GooglePurchaseHandler.this.recordPurchase(purchaseRecord);
                GooglePurchaseHandler.this.acknowledgePurchase(purchaseRecord);
                GooglePurchaseHandler.this.getListener().onSuccess(coins);
                if (purchaseRecord.getPurchaseTime() > 0L) {
                    purchaseInteractor.deletePurchase(purchaseRecord);
                }
            }

            @Override
            public void onBeforeFailure() {
                // A restored purchase is neither saved for retry nor reported as a failure.
                if (!restored) {
                    purchaseInteractor.savePurchase(purchaseRecord);
                    GooglePurchaseHandler.this.getListener().onFailure();
                }
            }

            @Override
            public void onError(Exception exception) {
                if (!restored && !GooglePurchaseHandler.this.getActivity().isFinishing()) {
                    DialogUtils.Companion.showExceptionDialog(GooglePurchaseHandler.this.getActivity(), exception);
                }
            }

            @Override
            public void onItem(Object data) {
                // Forwards the delivered number to onResult as the coin count.
                onResult(((Number) data).intValue());
            }

            @Override
            public void onErrorCodes(List codes) {
                // Already credited on the server: only consume it and drop the pending copy
                if (codes.contains(ErrorCode.PURCHASE_ALREADY_EXISTS.getErrorNumber())) {
                    GooglePurchaseHandler.this.acknowledgePurchase(purchaseRecord);
                    if (purchaseRecord.getPurchaseTime() > 0L) {
                        purchaseInteractor.deletePurchase(purchaseRecord);
                    }
                } else if (!restored && !GooglePurchaseHandler.this.getActivity().isFinishing()) {
                    DialogUtils.Companion.showError(GooglePurchaseHandler.this.getActivity());
                }
            }
        });
    }

    @Override
    public void startPurchase(CoinProduct coinProduct) {
        SkuDetails skuDetails = coinProduct.getSkuDetails();
        // no store details: Google Play was unavailable, so the purchase ends unpaid
        if (skuDetails == null) {
            getListener().onFailure();
        }
        // The pack is stored before launching so handleGooglePurchase can price the result;
        // launchBillingFlow's return value is ignored, and the outcome comes back later.
        if (skuDetails != null) {
            this.selectedPack = coinProduct;
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(skuDetails);
            BillingFlowParams flowParams = builder.build();
            this.billingClient.launchBillingFlow(getActivity(), flowParams);
        }
    }

    /**
     * Consumes the in-app item with consumeAsync, which also lets the same pack be bought again;
     * the completion callback ignores its result.
     */
    protected void acknowledgePurchase(PurchaseRecord purchaseRecord) {
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchaseRecord.getProductId());
        ConsumeParams consumeParams = builder.build();
        this.billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
        });
    }
}
