/*
 * Requests a phone verification code for a typed number and country code, then opens
 * ProfileVerifyCodeFragment with both values.
 */
package io.moreless.tide2.fragment.account.profile

import android.text.InputType
import android.view.View
import io.moreless.tide2.R
import io.moreless.tide2.model.request.PhoneCodeRequest

/** EXTRA_TYPE 5: a new phone number gets a code; confirming it makes the number the user's. */
class ChangePhoneFragment : ModifyProfileFragment() {

    override fun setUp(view: View) {
        view.title(R.string.action_change_phone)
        view.input(R.id.profileFirstEdt, R.string.title_profile_phone, InputType.TYPE_CLASS_PHONE)
        // Prefilled with the user's own country code, or "86" when there is no user or no code
        // stored.
        view.input(R.id.profileSecondEdt, R.string.hint_country_code, InputType.TYPE_CLASS_NUMBER, user?.countryCode ?: "86")
        view.button(R.id.profilePrimaryBtn, R.string.action_request_code)
    }

    override fun onPrimary() {
        val phone = text(R.id.profileFirstEdt)
        val countryCode = text(R.id.profileSecondEdt)
        // Both fields must be non-empty, and nothing else about them is checked here; if either is
        // empty the tap is ignored without a message.
        if (phone.isEmpty() || countryCode.isEmpty()) return
        sendCode({ it.requestPhoneVerification(PhoneCodeRequest(phone, countryCode)) }, ProfileVerifyCodeFragment.phone(phone, countryCode))
    }
}
