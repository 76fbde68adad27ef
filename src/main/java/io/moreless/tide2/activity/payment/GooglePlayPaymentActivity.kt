package io.moreless.tide2.activity.payment

import android.app.Activity
import android.os.Bundle
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.billing.BillingHelper
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * Buys the product of EXTRA_PRODUCT_ID through Google Play Billing. Finishes with RESULT_OK and the
 * purchase token as transaction id only when Play reports the purchase; a cancelled flow gives
 * RESULT_CANCELED and any billing error its response code.
 */
class GooglePlayPaymentActivity : PaymentBaseActivity(), PurchasesUpdatedListener {

    private lateinit var billingHelper: BillingHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingHelper = BillingHelper(this, this)
        val productId = productId
        if (productId == null) {
            finishWithResult(RESULT_FAILED, null)
            return
        }
        if (savedInstanceState != null) return
        val type = paymentType
        billingHelper.connect() successUi {
            val params = BillingFlowParams.newBuilder()
                    .setSku(getSku(productId, type))
                    .setType(getSkuType(type))
                    .build()
            val responseCode = billingHelper.client.launchBillingFlow(this, params)
            if (responseCode != RESPONSE_OK) finishWithBillingCode(responseCode)
        } failUi {
            Logger.error(message = "Billing unavailable", throwable = it)
            finishWithBillingCode(it.responseCode)
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        if (responseCode == RESPONSE_OK && !purchases.isNullOrEmpty()) {
            finishWithResult(Activity.RESULT_OK, purchases.first().purchaseToken)
        } else {
            finishWithBillingCode(responseCode)
        }
    }

    override fun onDestroy() {
        if (::billingHelper.isInitialized) billingHelper.endConnection()
        super.onDestroy()
    }

    private fun finishWithBillingCode(responseCode: Int) {
        if (isFinishing) return
        finishWithResult(if (responseCode == RESPONSE_USER_CANCELED) Activity.RESULT_CANCELED else RESULT_FAILED, null)
    }

    companion object {
        private const val RESPONSE_OK = 0
        private const val RESPONSE_USER_CANCELED = 1
        private const val RESULT_FAILED = 5

        /** Play's SKU type for a payment type: subscriptions are "subs", everything else "inapp". */
        @JvmStatic
        fun getSkuType(type: String?): String = if (type == "subscription" || type == "subs") "subs" else "inapp"

        /** The Play SKU of a product id; ids are used as SKUs as they are. */
        @JvmStatic
        fun getSku(id: String, type: String?): String = id
    }
}
