/*
 * Sends the current and the new password to the server in one change request and closes the screen
 * on success.
 */
package io.moreless.tide2.fragment.account.profile

import android.text.InputType
import android.view.View
import io.moreless.tide2.R
import io.moreless.tide2.model.request.PasswordChangeRequest

/** EXTRA_TYPE 1: changes the password; the server checks the current one. */
class ChangePswFragment : ModifyProfileFragment() {

    override fun setUp(view: View) {
        val password = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        view.title(R.string.title_change_password)
        view.input(R.id.profileFirstEdt, R.string.hint_old_password, password)
        view.input(R.id.profileSecondEdt, R.string.hint_new_password, password)
    }

    override fun onPrimary() {
        val oldPassword = text(R.id.profileFirstEdt)
        val password = text(R.id.profileSecondEdt)
        // Only an empty new password is refused locally. The old one is sent as typed, even when
        // empty, and text() trims both.
        if (password.isNotEmpty()) save { it.changePassword(PasswordChangeRequest(oldPassword, password)) }
    }
}
