// Stand-in for Google Play Billing Library 1.x (SkuDetailsResponseListener), which no registry
// serves: receives the answer to BillingClient.querySkuDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
