// Stand-in for Google Play Billing Library 1.x (PurchasesUpdatedListener), which no registry serves:
// told of purchase updates (the stand-in billing client never has any).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
