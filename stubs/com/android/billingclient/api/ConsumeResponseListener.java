// Stand-in for Google Play Billing Library 1.x (ConsumeResponseListener), which no registry serves:
// receives the answer to BillingClient.consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
