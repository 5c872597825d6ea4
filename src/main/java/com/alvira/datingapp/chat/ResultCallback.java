/*
 * Carries results from background work back to a caller's overridable handlers, either inline on
 * the thread that reports them or posted to the Android main thread through a Handler on the main
 * Looper. Every delivery runs onItem, then onFirstItem for the first delivery of this instance and
 * onNextItem for each later one; failures run onBeforeFailure before onError or onErrorCodes.
 */
package com.alvira.datingapp.chat;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public class ResultCallback<T> {
    /**
     * Cleared by the first delivery; in posted mode it is read and cleared on the main thread when
     * each posted task runs, in post order.
     */
    private boolean firstDelivery;
    // When set, results are delivered on the calling thread instead of the main thread.
    private final boolean synchronous;

    public ResultCallback(boolean synchronous) {
        this.synchronous = synchronous;
        this.firstDelivery = true;
    }

    // Kotlin default-argument constructor: bit 0 of the mask selects the default value.
    public ResultCallback(boolean synchronous, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : synchronous);
    }

    public void onNextItem(T item) {
    }

    public void onFirstItem(T item) {
    }

    public void onItem(T item) {
    }

    public void onBeforeFailure() {
    }

    public void onError(Exception error) {
    }

    public void onErrorCodes(List<Integer> codes) {
    }

    /**
     * e.g. two deliveries run onItem then onFirstItem for the first, and onItem then onNextItem
     * for the second.
     */
    public final void deliver(T item) {
        if (this.synchronous) {
            onItem(item);
            if (this.firstDelivery) {
                this.firstDelivery = false;
                onFirstItem(item);
                return;
            }
            onNextItem(item);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                ResultCallback.this.onItem(item);
                if (ResultCallback.this.firstDelivery) {
                    ResultCallback.this.firstDelivery = false;
                    ResultCallback.this.onFirstItem(item);
                    return;
                }
                ResultCallback.this.onNextItem(item);
            }
        });
    }

    /**
     * onError receives whatever the reporter passes, including null.
     */
    public final void fail(Exception error) {
        if (this.synchronous) {
            onBeforeFailure();
            onError(error);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                ResultCallback.this.onBeforeFailure();
                ResultCallback.this.onError(error);
            }
        });
    }

    public final void failWithCodes(final List<Integer> codes) {
        if (this.synchronous) {
            onBeforeFailure();
            onErrorCodes(codes);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                ResultCallback.this.onBeforeFailure();
                ResultCallback.this.onErrorCodes(codes);
            }
        });
    }
}
