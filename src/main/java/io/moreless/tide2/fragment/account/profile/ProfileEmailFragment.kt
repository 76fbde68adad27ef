/*
 * Shows the user's email state and offers two actions. Linking an email swaps this screen for
 * BindEmailFragment's. Resending the verification mail stays on this screen and reports its result
 * only by toast.
 */
package io.moreless.tide2.fragment.account.profile

import android.view.View
import io.moreless.tide2.R
import io.moreless.tide2.activity.ModifyProfileActivity
import io.moreless.tide2.extension.showToast
import io.moreless.tide2.fragment.account.bodyOrThrow
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/** EXTRA_TYPE 3: the linked email and whether it is verified; links another one or resends the verification. */
class ProfileEmailFragment : ModifyProfileFragment() {

    override fun setUp(view: View) {
        view.title(R.string.title_profile_email)
        val user = this.user
        val email = user?.email
        // With no email, the no-email summary is shown; a verified email shows the bare address;
        // an unverified one shows the address inside the unverified summary.
        view.info(when {
            email == null -> getString(R.string.summary_no_email)
            user.emailVerified -> email
            else -> getString(R.string.summary_email_unverified, email)
        })
        view.button(R.id.profilePrimaryBtn, R.string.action_bind_email)
        // The resend action is set up only for an address that exists and is not verified yet.
        if (email != null && !user.emailVerified) view.button(R.id.profileSecondaryBtn, R.string.action_resend_verification)
    }

    override fun onPrimary() {
        // Starts the bind screen, then finishes this one so that only the new screen remains.
        ModifyProfileActivity.Companion.startBindEmail(requireContext())
        activity?.finish()
    }

    override fun onSecondary() {
        val api = this.api
        // The application context lets the toasts still show if this screen closes before the call
        // returns.
        val context = requireContext().applicationContext
        task {
            api.resendEmailVerification().execute().bodyOrThrow()
        } successUi {
            context.showToast(R.string.toast_code_sent)
        } failUi {
            context.showToast(R.string.toast_request_failed)
        }
    }
}
