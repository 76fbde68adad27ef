/*
 * Edits the nickname in place, with the field prefilled from the session's user.
 */
package io.moreless.tide2.fragment.account.profile

import android.text.InputType
import android.view.View
import io.moreless.tide2.R
import io.moreless.tide2.model.request.UserUpdateRequest

/** EXTRA_TYPE 0: edits the nickname. */
class ModifyNicknameFragment : ModifyProfileFragment() {

    override fun setUp(view: View) {
        view.title(R.string.title_modify_nickname)
        view.input(R.id.profileFirstEdt, R.string.title_modify_nickname, InputType.TYPE_CLASS_TEXT, user?.nickname)
    }

    override fun onPrimary() {
        val nickname = text(R.id.profileFirstEdt)
        // An empty nickname after trimming does nothing; otherwise only the nickname is sent, and
        // the screen closes on success.
        if (nickname.isNotEmpty()) save { it.updateSelf(UserUpdateRequest(nickname = nickname)) }
    }
}
