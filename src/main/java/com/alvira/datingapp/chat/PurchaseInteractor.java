/*
 * Keeps purchase records in the local database and forwards payment work to server requests.
 * Database reads and writes go through runInBackground, while product lists, payment links and
 * coin verification pass their result to the given callback through executeRequest.
 * restorePurchases reads every stored record and hands each one from the "google" store back to
 * the purchase handler, so anything saved with savePurchase and not yet removed with
 * deletePurchase is sent again.
 */
package com.alvira.datingapp.chat;

import android.content.Context;

import com.alvira.datingapp.api.model.PaymentOptions;
import com.alvira.datingapp.api.model.RedirectResult;
import com.alvira.datingapp.model.PurchaseRecord;
import com.alvira.datingapp.network.request.GetWebPaymentInfoRequest;
import com.alvira.datingapp.network.request.GetWebPaymentUrlRequest;
import com.alvira.datingapp.network.request.PurchaseCoinsRequest;
import com.alvira.datingapp.purchase.GooglePurchaseHandler;
import com.alvira.datingapp.storage.db.AppDatabase;

import java.util.List;

public final class PurchaseInteractor extends BaseRepository {
  public PurchaseInteractor(Context context) {
    super(context);
  }

  public final void restorePurchases(GooglePurchaseHandler googleHandler) {
    runInBackground(() -> {
      List<PurchaseRecord> records = AppDatabase.Companion.getInstance(getContext()).getPurchaseDao().getAll();
      // An empty table means nothing is resent; records from any other store are skipped and left
      // in the table.
      if (!records.isEmpty()) {
        for (PurchaseRecord record : records) {
          if ("google".equals(record.getStore())) {
            // The second argument is true for every record resent from here.
            googleHandler.sendPurchase(record, true);
          }
        }
      }
    });
  }

  public final void loadProducts(ResultCallback<PaymentOptions> callback) {
    executeRequest(new GetWebPaymentInfoRequest(getContext()), callback);
  }

  public final void savePurchase(PurchaseRecord purchase) {
    runInBackground(() -> AppDatabase.Companion.getInstance(getContext()).getPurchaseDao().insert(purchase));
  }

  public final void verifyPurchase(PurchaseRecord purchase, ResultCallback<Integer> callback) {
    executeRequest(new PurchaseCoinsRequest(getContext(), purchase), callback);
  }

  public final void loadSkuDetails(String type, String sku, ResultCallback<RedirectResult> callback) {
    executeRequest(new GetWebPaymentUrlRequest(getContext(), type, sku), callback);
  }

  public final void deletePurchase(PurchaseRecord purchase) {
    runInBackground(() -> AppDatabase.Companion.getInstance(getContext()).getPurchaseDao().delete(purchase));
  }
}
