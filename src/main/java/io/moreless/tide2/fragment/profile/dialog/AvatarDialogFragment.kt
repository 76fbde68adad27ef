package io.moreless.tide2.fragment.profile.dialog

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat
import io.moreless.tide2.R
import org.mariotaku.pickncrop.library.MediaPickerActivity

/**
 * AvatarPreference's dialog: picking a photo returns to the profile screen (request 101), which uploads
 * it as the new avatar.
 */
class AvatarDialogFragment : PreferenceDialogFragmentCompat() {

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        builder.setItems(arrayOf(getString(R.string.action_pick_avatar))) { _, _ ->
            targetFragment?.startActivityForResult(Intent(context, MediaPickerActivity::class.java), 101)
        }
        builder.setPositiveButton(null, null)
    }

    override fun onDialogClosed(positiveResult: Boolean) {
    }
}
