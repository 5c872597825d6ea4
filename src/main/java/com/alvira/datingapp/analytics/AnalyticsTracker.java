/*
 * Sends analytics events to Adjust, Firebase and the app's own backend through the single
 * Companion instance. trackEvent starts a background thread that stores the event's own token in
 * the local database and fires a plain Adjust event, unless the event is PURCHASE or its Adjust
 * token is blank. storeEvent keeps events in the TrackDao table until enough have built up for one
 * SetTrackingValuesRequest upload. Purchases take their own path, which adds revenue and partner
 * parameters to the Adjust event, and registration also logs a Firebase sign_up event.
 */
package com.alvira.datingapp.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alvira.datingapp.network.request.ApiRequest;
import com.alvira.datingapp.network.request.SetTrackingValuesRequest;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.PurchaseRecord;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.date.DateUtils;
import com.alvira.datingapp.storage.db.AppDatabase;
import com.alvira.datingapp.storage.db.dao.TrackDao;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsTracker {

    /**
     * The only instance, since the constructor is private; the synchronized storeEvent locks on
     * it.
     */
    public static final TrackerCompanion Companion = new TrackerCompanion();

    public static final class TrackerCompanion {


        /**
         * Runs off the calling thread, and the nested trackEvent call starts yet another thread,
         * so the own-log record and the Adjust revenue events are not ordered against each other.
         */
        public final void trackPurchase(final Activity activity, final PurchaseRecord purchase) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    Companion.trackEvent(activity, AnalyticsEvent.PURCHASE, new EventParameter("salesId", purchase.getPurchaseToken()));
                    Companion.trackAdjustPurchase(activity,purchase,AnalyticsEvent.PURCHASE.getAdjustToken());
                    if (!TextUtils.isEmpty(purchase.getTransactionId())){
                        // A non-empty transaction id is used as a second Adjust event token, so
                        // such a purchase reports revenue under both tokens.
                        Companion.trackAdjustPurchase(activity,purchase,purchase.getTransactionId());
                    }
                    Companion.logPurchase(activity,purchase);
                }
            }).start();
        }

        private final void logPurchase(final Activity activity,final PurchaseRecord purchase){
        }

        private final void trackAdjustPurchase(final Activity activity, final PurchaseRecord purchase, String token) {
            User user = new UserInteractor(activity).getCurrentUser();
            // userId stays null when getCurrentUser returns no user.
            String userId = user != null ? user.getUserId() : null;
            String orderId = purchase.getOrderId();
            AdjustEvent adjustEvent = new AdjustEvent(token);
            adjustEvent.setRevenue(purchase.getPrice(), purchase.getSignedData());
            adjustEvent.addPartnerParameter("userId", userId);
            adjustEvent.addPartnerParameter("timestamp", String.valueOf(System.currentTimeMillis()));
            adjustEvent.addPartnerParameter("type", purchase.getStore());
            adjustEvent.addPartnerParameter("sku", purchase.getPurchaseToken());
            // orderId and the product id are added as partner parameters only when they are
            // non-empty.
            if (!TextUtils.isEmpty(orderId)) {
                adjustEvent.addPartnerParameter("orderId", orderId);
            }
            if (!TextUtils.isEmpty(purchase.getProductId())) {
                adjustEvent.addPartnerParameter("transactionId", purchase.getProductId());
            }
            Adjust.trackEvent(adjustEvent);
        }

        /**
         * The two trackEvent calls run on background threads, while the Firebase log below happens
         * on the caller's thread.
         */
        public final void trackRegistration(Context context, User user) {
            trackEvent(context, AnalyticsEvent.REGISTER);
            // For example, a male aged 35 yields REGISTER and REGISTER_MALE_OVER_35, while a male
            // aged 34, or a user of any other gender, yields REGISTER alone.
            if (DateUtils.DateOps.getAge(user.getBirthday()) >= 35 && user.getGender() == Gender.MALE) {
                trackEvent(context, AnalyticsEvent.REGISTER_MALE_OVER_35);
            }

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "registration");
            bundle.putString("userId", user.getUserId());

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("sign_up", bundle);
            }
        }

        /**
         * Fire-and-forget: each call starts its own thread, so callers get no result and events
         * from close calls may be stored in any order.
         */
        public final void trackEvent(final Context context, final AnalyticsEvent event, final EventParameter... args) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    if (context != null && !StringsKt.isBlank(event.getOwnToken())) {
                        Companion.recordEvent(context, event.getOwnToken(), args);
                    }
                    // PURCHASE is excluded because trackPurchase sends its own Adjust event with
                    // revenue through trackAdjustPurchase.
                    if (event != AnalyticsEvent.PURCHASE && !StringsKt.isBlank(event.getAdjustToken())) {
                        Adjust.trackEvent(new AdjustEvent(event.getAdjustToken()));
                    }
                }
            }).start();
        }

        private final void recordEvent(Context context, String event, EventParameter... args) {
            // Fully qualified because the model class shares the enum's simple name; it is what
            // TrackDao stores and the request uploads.
            com.alvira.datingapp.model.AnalyticsEvent trackedEvent = new com.alvira.datingapp.model.AnalyticsEvent();
            trackedEvent.track(event, args);
            storeEvent(context, trackedEvent);
        }

        // Events are stored locally and sent as one batch once enough have piled up;
        // if sending fails they are stored again.
        // synchronized: events are tracked on threads of their own
        private final synchronized void storeEvent(final Context context, final com.alvira.datingapp.model.AnalyticsEvent event) {
            final TrackDao dao = AppDatabase.Companion.getInstance(context).getTrackDao();
            // Nine stored rows plus the new event make a batch of at least ten; with 9 rows the
            // 10th event sends all 10, and with 8 rows the 9th is just inserted.
            if (dao.count() >= 9) {
                final ArrayList<com.alvira.datingapp.model.AnalyticsEvent> list = new ArrayList<>(dao.getAll());
                list.add(event);
                // The table is cleared before the upload so that events stored after this call are
                // not sent again with this batch.
                dao.clear();
                new SetTrackingValuesRequest(context, list).call(new ResponseCallback() {
                    @Override
                    public void onError(Exception e) {
                        // Puts the whole batch, new event included, back into the table so it goes
                        // out with a later batch.
                        dao.insertAll(list);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult(((Boolean) result).booleanValue());
                    }

                    public void handleResult(boolean success) {
                    }

                    @Override
                    public void onErrorCodes(List errorCodes) {
                        dao.insertAll(list);
                    }
                }, true);
            } else {
                dao.insert(event);
            }
        }

        private TrackerCompanion() {
        }
    }
}
