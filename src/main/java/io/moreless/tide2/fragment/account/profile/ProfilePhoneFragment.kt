/*
 * Shows the user's phone number, or a no-phone summary, and hands over to ChangePhoneFragment's
 * screen.
 */
package io.moreless.tide2.fragment.account.profile

import android.view.View
import io.moreless.tide2.R
import io.moreless.tide2.activity.ModifyProfileActivity

/** EXTRA_TYPE 2: the linked phone number, with the way to change (or link) it. */
class ProfilePhoneFragment : ModifyProfileFragment() {

    override fun setUp(view: View) {
        view.title(R.string.title_profile_phone)
        val user = this.user
        // Phone 7700900123 with country code 44 shows "+44 7700900123"; with no code stored, only
        // "+ " comes before the number.
        view.info(user?.phone?.let { "+${user.countryCode.orEmpty()} $it" } ?: getString(R.string.summary_no_phone))
        view.button(R.id.profilePrimaryBtn, R.string.action_change_phone)
    }

    override fun onPrimary() {
        ModifyProfileActivity.Companion.startChangePhone(requireContext())
        activity?.finish()
    }
}
