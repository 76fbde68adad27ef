/*
 * Wraps a BillingClient built on the application context in Kovenant promises. connect resolves at
 * once when the client is ready. Otherwise it starts a connection and settles on the setup code or
 * on a disconnect. queryPurchases, querySkuDetails and consumePurchase each wait on connect, pass
 * its rejection through unchanged, and then turn their own response code into a resolve or a
 * BillingException. Purchase updates go to the listener given at construction. endConnection
 * closes the shared client.
 */
package io.moreless.tide2.config.billing

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

/**
 * Promise-based wrapper around one Google Play BillingClient connection: each request connects
 * first if needed; every response code other than OK rejects with [BillingException].
 */
class BillingHelper @JvmOverloads constructor(context: Context, purchasesListener: PurchasesUpdatedListener? = null) {

    /**
     * responseCode holds the raw billing code, or -1 for a disconnect that happens before setup
     * finishes.
     */
    class BillingException(val responseCode: Int) : Exception("Billing response $responseCode")

    /**
     * The application context keeps the client from holding an activity. When no listener is
     * given, purchase updates go to an empty listener and are dropped.
     */
    val client: BillingClient = BillingClient.newBuilder(context.applicationContext)
            .setListener(purchasesListener ?: PurchasesUpdatedListener { _, _ -> })
            .build()

    fun connect(): Promise<Unit, BillingException> {
        val deferred = deferred<Unit, BillingException>()
        // Already connected: resolves without calling startConnection, so requests made one after
        // another reuse the connection.
        if (client.isReady) {
            deferred.resolve(Unit)
            return deferred.promise
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                if (responseCode == RESPONSE_OK) {
                    deferred.resolve(Unit)
                } else {
                    deferred.reject(BillingException(responseCode))
                }
            }

            override fun onBillingServiceDisconnected() {
                // A disconnect after setup has settled the promise is ignored. A disconnect before
                // that rejects with -1.
                if (!deferred.promise.isDone()) {
                    deferred.reject(BillingException(RESPONSE_SERVICE_DISCONNECTED))
                }
            }
        })
        return deferred.promise
    }

    fun queryPurchases(type: String): Promise<List<Purchase>, BillingException> {
        val deferred = deferred<List<Purchase>, BillingException>()
        connect().success {
            // This call returns its result directly, so the code is checked inline rather than in
            // a callback.
            val result = client.queryPurchases(type)
            if (result.responseCode == RESPONSE_OK) {
                // A null purchase list is resolved as an empty list.
                deferred.resolve(result.purchasesList ?: emptyList())
            } else {
                deferred.reject(BillingException(result.responseCode))
            }
        }.fail { deferred.reject(it) }
        return deferred.promise
    }

    fun querySkuDetails(params: SkuDetailsParams): Promise<List<SkuDetails>, BillingException> {
        val deferred = deferred<List<SkuDetails>, BillingException>()
        connect().success {
            // The result arrives later in this callback, so the deferred settles after
            // querySkuDetails has already returned its promise.
            client.querySkuDetailsAsync(params) { responseCode, list ->
                if (responseCode == RESPONSE_OK) {
                    deferred.resolve(list ?: emptyList())
                } else {
                    deferred.reject(BillingException(responseCode))
                }
            }
        }.fail { deferred.reject(it) }
        return deferred.promise
    }

    fun consumePurchase(token: String): Promise<String, BillingException> {
        val deferred = deferred<String, BillingException>()
        connect().success {
            client.consumeAsync(token) { responseCode, purchaseToken ->
                if (responseCode == RESPONSE_OK) {
                    // Resolves with the token the callback gives, or with the token passed in when
                    // the callback's is null.
                    deferred.resolve(purchaseToken ?: token)
                } else {
                    deferred.reject(BillingException(responseCode))
                }
            }
        }.fail { deferred.reject(it) }
        return deferred.promise
    }

    fun endConnection() {
        client.endConnection()
    }

    private companion object {
        // BillingClient.BillingResponse values
        const val RESPONSE_OK = 0
        /**
         * Used only for a disconnect that comes before setup has settled.
         */
        const val RESPONSE_SERVICE_DISCONNECTED = -1
    }
}
