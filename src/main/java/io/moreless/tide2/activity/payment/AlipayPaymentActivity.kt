package io.moreless.tide2.activity.payment

import android.os.Bundle
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.PaymentApi
import io.moreless.tide2.api.purchase.PaymentArguments
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.error.HttpException
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * Asks the server for an Alipay order of EXTRA_PRODUCT_ID. Without a session it finishes with 3,
 * when the server refuses the order with 5; an order would go to the Alipay app, which is not part
 * of this build, so it finishes with 4 (payment app unavailable).
 */
class AlipayPaymentActivity : PaymentBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cookie = SessionManager.getInstance(this).cookie
        if (cookie == null) {
            finishWithResult(3, null)
            return
        }
        if (savedInstanceState != null) return
        val api = ApiClient.FACTORY.obtain(this).createWithAuth(PaymentApi::class.java, cookie)
        val productId = productId
        task {
            val response = api.requestAlipayPayment(PaymentArguments(productId)).execute()
            if (!response.isSuccessful) throw HttpException(response.code())
            response.body()
        } successUi {
            if (!isFinishing) finishWithResult(4, null)
        } failUi {
            Logger.error(message = "Alipay payment request failed", throwable = it)
            if (!isFinishing) finishWithResult(5, null)
        }
    }
}
