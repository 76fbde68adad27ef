package io.moreless.tide2.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import io.moreless.tide2.activity.payment.WeChatPaymentActivity
import io.moreless.tide2.wechat.WxApiFactory

/**
 * The screen WeChat opens with its answer to a payment (the SDK looks for
 * `<package>.wxapi.WXPayEntryActivity`). A payment answer goes on to WeChatPaymentActivity, both as
 * its pending answer and as a WECHAT_PAYMENT_RESULT intent carrying WeChat's result extras; this
 * screen then closes. An intent that did not come from WeChat is dropped.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WxApiFactory.createWxApi(this)
        if (!wxApi.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!wxApi.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp is PayResp) {
            WeChatPaymentActivity.setPendingResp(resp)
            startActivity(Intent(this, WeChatPaymentActivity::class.java)
                    .setAction(ACTION_WECHAT_PAYMENT_RESULT)
                    .putExtras(intent)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
        finish()
    }

    override fun onDestroy() {
        if (::wxApi.isInitialized) wxApi.detach()
        super.onDestroy()
    }

    companion object {
        /** The action WeChatPaymentActivity.onNewIntent takes a payment answer from. */
        const val ACTION_WECHAT_PAYMENT_RESULT = "tide.intent.action.WECHAT_PAYMENT_RESULT"
    }
}
