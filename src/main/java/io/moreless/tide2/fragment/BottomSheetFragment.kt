/*
 * Creates the fragment's dialog as a Material BottomSheetDialog. Each time it is shown, the
 * window's system UI and layout flags are adjusted, and then the dialog is passed to
 * onBottomSheetCreated, an empty hook that subclasses override to set up the sheet.
 */
package io.moreless.tide2.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.moreless.tide2.extension.removeSystemUiFlags

open class BottomSheetFragment : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(context!!, theme)
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            dialogInterface.window?.setupWindow()
            onBottomSheetCreated(bottomSheetDialog)
        }
        return dialog
    }

    @Suppress("DEPRECATION")
    private fun Window.setupWindow() {
        decorView.apply {
            removeSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            removeSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            // Passing null drops any insets listener already attached to the decor view.
            ViewCompat.setOnApplyWindowInsetsListener(this, null)
        }
        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version check
        // around these clears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    protected open fun onBottomSheetCreated(dialog: BottomSheetDialog) {}
}
