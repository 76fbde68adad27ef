/*
 * Finishes a phone login. The phone number and country code travel in the fragment arguments built
 * by arguments(). Resending asks for a new login code, and confirming logs in with the code,
 * stores the session and closes the activity.
 */
package io.moreless.tide2.fragment.account.login

import android.os.Bundle
import io.moreless.tide2.api.AccountApi
import io.moreless.tide2.fragment.account.VerifyCodeFragment
import io.moreless.tide2.fragment.account.saveSession
import io.moreless.tide2.model.User
import io.moreless.tide2.model.request.PhoneCodeRequest
import io.moreless.tide2.model.request.PhoneLoginRequest
import retrofit2.Call

/**
 * Second step of the phone login: the code sent by LoginFragment logs in (or registers) the phone
 * number; the session is kept and the login activity finishes.
 */
class LoginVerifyCodeFragment : VerifyCodeFragment() {

    /**
     * Non-null only when the fragment was created with arguments(); otherwise the !! throws.
     */
    private val phone: String
        get() = requireArguments().getString(EXTRA_PHONE)!!

    private val countryCode: String
        get() = requireArguments().getString(EXTRA_COUNTRY_CODE)!!

    /**
     * For example, country code 44 and phone 7700900123 give "+44 7700900123".
     */
    override val codeTarget: String
        get() = "+$countryCode $phone"

    override fun requestCode(api: AccountApi): Call<*> = api.requestPhoneLogin(PhoneCodeRequest(phone, countryCode))

    /**
     * Runs on the worker thread. A failed status throws HttpException from saveSession, and the
     * base class shows a 400 as a wrong code.
     */
    override fun confirmCode(api: AccountApi, code: String): Any? {
        val context = requireContext().applicationContext
        return api.phoneLogin(PhoneLoginRequest(phone, countryCode, code)).execute().saveSession(context)
    }

    override fun onCodeConfirmed(result: Any?) {
        // The activity finishes only when a User came back.
        if (result is User) activity?.finish()
    }

    companion object {
        private const val EXTRA_PHONE = "tide.account.phone"
        private const val EXTRA_COUNTRY_CODE = "tide.account.countryCode"

        fun arguments(phone: String, countryCode: String) = Bundle().apply {
            putString(EXTRA_PHONE, phone)
            putString(EXTRA_COUNTRY_CODE, countryCode)
        }
    }
}
