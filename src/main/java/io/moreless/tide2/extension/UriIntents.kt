@file:JvmName("UriIntentsKt")

package io.moreless.tide2.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The Intent that opens the URI: an `intent:` URI is parsed into its Intent (an app-details settings Intent
 * without data is pointed at this app), any other URI is viewed.
 */
fun Uri.resolveIntent(context: Context): Intent {
    if (scheme == "intent") {
        val intent = Intent.parseUri(toString(), Intent.URI_INTENT_SCHEME)
        if (intent.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS && intent.data == null) {
            intent.data = Uri.fromParts("package", context.packageName, null)
        }
        return intent
    }
    return Intent(Intent.ACTION_VIEW, this)
}
