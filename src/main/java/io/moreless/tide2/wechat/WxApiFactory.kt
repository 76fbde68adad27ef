package io.moreless.tide2.wechat

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.moreless.tide2.R

/**
 * Creates the WeChat API object registered with the app's WeChat id; an empty [appId] means the
 * app's own id from resources.
 */
object WxApiFactory {
    fun createWxApi(context: Context, appId: String = "", checkSignature: Boolean = false): IWXAPI {
        val id = if (appId.isEmpty()) context.getString(R.string.wechat_app_id) else appId
        return WXAPIFactory.createWXAPI(context, id, checkSignature).apply { registerApp(id) }
    }
}
