/*
 * Confirms a profile phone or email code, and the arguments alone decide which one, as built by
 * phone() or email(). Every request and confirmation checks for a phone first and falls back to
 * email. A confirmed user replaces the session's user and is posted as a ProfileUpdatedEvent, and
 * then the activity finishes.
 */
package io.moreless.tide2.fragment.account.profile

import android.os.Bundle
import io.moreless.tide2.api.AccountApi
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.event.ProfileUpdatedEvent
import io.moreless.tide2.fragment.account.VerifyCodeFragment
import io.moreless.tide2.fragment.account.bodyOrThrow
import io.moreless.tide2.model.User
import io.moreless.tide2.model.request.BindEmailReqBody
import io.moreless.tide2.model.request.BindPhoneReqBody
import io.moreless.tide2.model.request.EmailVerificationRequest
import io.moreless.tide2.model.request.PhoneCodeRequest
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

/**
 * Confirms the code sent to a new phone number (ChangePhoneFragment) or email (BindEmailFragment); the
 * confirmed number or address becomes the user's and the screen closes.
 */
class ProfileVerifyCodeFragment : VerifyCodeFragment() {

    private val phone: String?
        get() = requireArguments().getString(EXTRA_PHONE)

    private val email: String?
        get() = requireArguments().getString(EXTRA_EMAIL)

    /**
     * Empty when absent, which happens in the email flow, where the country code is not used.
     */
    private val countryCode: String
        get() = requireArguments().getString(EXTRA_COUNTRY_CODE).orEmpty()

    override val codeTarget: String
        get() = phone?.let { "+$countryCode $it" } ?: email.orEmpty()

    /**
     * With no phone argument, email!! throws unless email() built the arguments.
     */
    override fun requestCode(api: AccountApi): Call<*> = phone?.let {
        api.requestPhoneVerification(PhoneCodeRequest(it, countryCode))
    } ?: api.requestEmailVerification(EmailVerificationRequest(email!!))

    override fun confirmCode(api: AccountApi, code: String): Any? {
        val call = phone?.let {
            api.confirmPhoneVerification(BindPhoneReqBody(it, countryCode, code))
        } ?: api.confirmEmailVerification(BindEmailReqBody(email!!, code))
        // bodyOrThrow throws HttpException on a failed status; a success with no body yields null,
        // which onCodeConfirmed ignores.
        return call.execute().bodyOrThrow()
    }

    override fun onCodeConfirmed(result: Any?) {
        // The base class calls this only while the fragment is added, so requireContext does not
        // throw here.
        if (result !is User) return
        SessionManager.get(requireContext()).user = result
        EventBus.getDefault().post(ProfileUpdatedEvent(result))
        activity?.finish()
    }

    companion object {
        private const val EXTRA_PHONE = "tide.account.phone"
        private const val EXTRA_COUNTRY_CODE = "tide.account.countryCode"
        private const val EXTRA_EMAIL = "tide.account.email"

        /**
         * Passing the phone key makes every later check choose the phone flow.
         */
        fun phone(phone: String, countryCode: String) = Bundle().apply {
            putString(EXTRA_PHONE, phone)
            putString(EXTRA_COUNTRY_CODE, countryCode)
        }

        fun email(email: String) = Bundle().apply { putString(EXTRA_EMAIL, email) }
    }
}
