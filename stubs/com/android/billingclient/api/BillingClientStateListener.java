// Stand-in for Google Play Billing Library 1.x (BillingClientStateListener), which no registry
// serves: told the outcome of BillingClient.startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
