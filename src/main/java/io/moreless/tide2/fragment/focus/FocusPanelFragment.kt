/*
 * Supplies two debug items to DebugMenuDialogFragment, which lists them and runs the picked one.
 */
package io.moreless.tide2.fragment.focus

import android.content.Intent
import com.facebook.react.ReactApplication
import io.moreless.tide2.fragment.dialog.DebugMenuDialogFragment
import io.moreless.tide2.service.FocusTimerService

/** The focus screen's debug menu (internal builds): skip the running phase, open RN's dev menu. */
class FocusPanelFragment : DebugMenuDialogFragment() {

    override fun onCreateItems(): List<DebugMenuDialogFragment.Item> {
        return listOf(
                DebugMenuDialogFragment.Item("Skip phase") {
                    context?.run {
                        // Sends an explicit intent with the skip action to FocusTimerService. When
                        // the fragment is detached (context is null), nothing is sent.
                        startService(Intent("tide.intent.action.focus.SKIP")
                                .setClass(this, FocusTimerService::class.java))
                    }
                },
                DebugMenuDialogFragment.Item("RN debug menu") {
                    // Acts only when the application is a ReactApplication. Otherwise, or without
                    // a context, the item does nothing.
                    val application = context?.applicationContext as? ReactApplication
                    application?.reactNativeHost?.reactInstanceManager?.showDevOptionsDialog()
                }
        )
    }
}
