/*
 * Purchase result callback: onSuccess receives a coin count, and onFailure carries no details.
 */
package com.alvira.datingapp.purchase;

public interface PurchaseListener {
    void onFailure();

    void onSuccess(int coins);
}
