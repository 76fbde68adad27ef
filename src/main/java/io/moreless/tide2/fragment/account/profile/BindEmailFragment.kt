/*
 * Requests an email verification code for the typed address and, once the server accepts the
 * request, opens ProfileVerifyCodeFragment with that address.
 */
package io.moreless.tide2.fragment.account.profile

import android.text.InputType
import android.util.Patterns
import android.view.View
import io.moreless.tide2.R
import io.moreless.tide2.model.request.EmailVerificationRequest

/** EXTRA_TYPE 4: an email address gets a code; confirming it links the address to the user. */
class BindEmailFragment : ModifyProfileFragment() {

    override fun setUp(view: View) {
        view.title(R.string.action_bind_email)
        view.input(R.id.profileFirstEdt, R.string.title_profile_email, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        view.button(R.id.profilePrimaryBtn, R.string.action_request_code)
    }

    override fun onPrimary() {
        val email = text(R.id.profileFirstEdt)
        // An address that fails the pattern is ignored without any message.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) return
        // The verify screen gets only the email argument, so it confirms an email and not a phone.
        sendCode({ it.requestEmailVerification(EmailVerificationRequest(email)) }, ProfileVerifyCodeFragment.email(email))
    }
}
