package io.moreless.tide2.social

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Creates the WeChat SDK's API object for this app and registers the app id with it. */
object WechatApi {
    @JvmStatic
    fun createApi(context: Context, appId: String, checkSignature: Boolean): IWXAPI {
        val api = WXAPIFactory.createWXAPI(context, appId, checkSignature)
        api.registerApp(appId)
        return api
    }
}
