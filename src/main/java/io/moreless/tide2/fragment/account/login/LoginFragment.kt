/*
 * Drives the first login screen: each button reads the trimmed account field and the password
 * field, checks them locally, and only then runs a network call on a background task whose result
 * comes back on the main thread. A phone code request opens LoginVerifyCodeFragment in the host
 * activity. A password login or email signup stores the session through saveSession and finishes
 * the activity. The selected country code is the only state kept across these calls; it is set
 * from CountryListActivity results, saved in onSaveInstanceState and restored in onViewCreated
 * before it is shown.
 */
package io.moreless.tide2.fragment.account.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseFragmentActivity
import io.moreless.tide2.activity.CountryListActivity
import io.moreless.tide2.activity.auth.FacebookAuthActivity
import io.moreless.tide2.api.AccountApi
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.common.view.PhoneInputEdittext
import io.moreless.tide2.config.Logger
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.fragment.account.bodyOrThrow
import io.moreless.tide2.fragment.account.saveSession
import io.moreless.tide2.model.User
import io.moreless.tide2.model.request.EmailLoginRequest
import io.moreless.tide2.model.request.EmailSignupRequest
import io.moreless.tide2.model.request.LoginRequest
import io.moreless.tide2.model.request.PhoneCodeRequest
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * First login screen. A phone number gets a verification code (LoginVerifyCodeFragment logs in
 * with it); a phone number or email with a password logs in directly; an email with a password
 * signs up. The country code comes from CountryListActivity. Facebook goes through
 * FacebookAuthActivity.
 */
class LoginFragment : BaseFragment() {

    /**
     * Default country code until a pick from CountryListActivity or a restored state replaces it;
     * it is sent with phone code requests and shown with a leading plus.
     */
    private var countryCode = "86"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored before showCountryCode, so a recreated screen shows the code picked earlier
        // rather than the default.
        savedInstanceState?.getString(STATE_COUNTRY_CODE)?.let { countryCode = it }
        showCountryCode()
        view.findViewById<TextView>(R.id.countryCodeTv).setOnClickListener {
            CountryListActivity.startForResult(this)
        }
        view.findViewById<Button>(R.id.requestCodeBtn).setOnClickListener { requestCode() }
        view.findViewById<Button>(R.id.passwordLoginBtn).setOnClickListener { passwordLogin() }
        view.findViewById<Button>(R.id.emailSignupBtn).setOnClickListener { emailSignup() }
        view.findViewById<Button>(R.id.facebookLoginBtn).setOnClickListener {
            startActivityForResult(Intent(requireContext(), FacebookAuthActivity::class.java)
                    .setAction("tide.intent.action.auth.LOGIN"), REQUEST_SOCIAL_LOGIN)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_COUNTRY_CODE, countryCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A country pick whose result lacks the extra leaves the code unchanged, but the result is
        // still consumed here and not passed to super.
        if (requestCode == CountryListActivity.requestCode && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra(CountryListActivity.extraNationCodeKey)?.let {
                countryCode = it
                showCountryCode()
            }
            return
        }
        // A successful Facebook login closes the whole login activity; any other result code from
        // it falls through to super and leaves this screen open.
        if (requestCode == REQUEST_SOCIAL_LOGIN && resultCode == Activity.RESULT_OK) {
            activity?.finish()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Built anew on each read. Handlers copy it into a local on the main thread because
     * requireContext throws once the fragment is detached, and the background task must not depend
     * on that.
     */
    private val api: AccountApi
        get() = ApiClient.FACTORY.obtain(requireContext()).create(AccountApi::class.java)

    private fun showCountryCode() {
        view?.findViewById<TextView>(R.id.countryCodeTv)?.text = "+$countryCode"
    }

    /**
     * Trimmed, so surrounding spaces never fail the phone or email check; a missing view gives an
     * empty string.
     */
    private fun account(): String = view?.findViewById<EditText>(R.id.phoneEdt)?.text?.toString()?.trim().orEmpty()

    /**
     * Not trimmed, unlike the account, so any spaces in the password are sent as typed.
     */
    private fun password(): String = view?.findViewById<EditText>(R.id.passwordEdt)?.text?.toString().orEmpty()

    private fun isEmail(account: String) = Patterns.EMAIL_ADDRESS.matcher(account).matches()

    /**
     * Digits only, with no length check: "0123456789" passes, while "+44 7700" or an empty string
     * fails.
     */
    private fun isPhone(account: String) = account.isNotEmpty() && account.all { it.isDigit() }

    private fun showAccountError(message: String?) {
        val input = view?.findViewById<PhoneInputEdittext>(R.id.accountInput) ?: return
        if (message == null) input.clearError() else input.showError(message)
    }

    private fun requestCode() {
        val phone = account()
        if (!isPhone(phone)) {
            showAccountError(getString(R.string.error_account_invalid))
            return
        }
        showAccountError(null)
        val api = this.api
        // Copied so the request and the next screen's arguments both use the code as it was when
        // the button was pressed, even if it changes while the call runs.
        val countryCode = this.countryCode
        task {
            api.requestPhoneLogin(PhoneCodeRequest(phone, countryCode)).execute().bodyOrThrow()
        } successUi {
            // If the host is not a BaseFragmentActivity, or the fragment has lost its activity,
            // the code is still sent but the verify screen is not opened.
            val host = activity as? BaseFragmentActivity ?: return@successUi
            host.showFragment(LoginVerifyCodeFragment::class.java, "tide.login.verifyCode",
                    LoginVerifyCodeFragment.arguments(phone, countryCode), null, null)
        } failUi {
            Logger.error(message = "Requesting login code failed", throwable = it)
            toast(R.string.toast_request_failed)
        }
    }

    private fun passwordLogin() {
        val account = account()
        val password = password()
        // Either form is accepted here; which endpoint is used is decided again inside the task
        // from the same account string.
        if (!isEmail(account) && !isPhone(account)) {
            showAccountError(getString(R.string.error_account_invalid))
            return
        }
        if (password.isEmpty()) {
            showAccountError(getString(R.string.error_password_required))
            return
        }
        showAccountError(null)
        val api = this.api
        // The application context lets saveSession run on the worker thread without holding on to
        // the activity.
        val context = requireContext().applicationContext
        task {
            val call = if (isEmail(account)) api.emailLogin(EmailLoginRequest(account, password)) else api.login(LoginRequest(account, password))
            // saveSession throws HttpException for a non-success status or an empty body, which
            // reaches failUi and shows the login failure toast.
            call.execute().saveSession(context)
        } successUi {
            loggedIn(it)
        } failUi {
            Logger.error(message = "Password login failed", throwable = it)
            toast(R.string.toast_login_failed)
        }
    }

    private fun emailSignup() {
        val email = account()
        val password = password()
        if (!isEmail(email)) {
            showAccountError(getString(R.string.error_account_invalid))
            return
        }
        if (password.isEmpty()) {
            showAccountError(getString(R.string.error_password_required))
            return
        }
        showAccountError(null)
        val api = this.api
        val context = requireContext().applicationContext
        task {
            // Signup stores the session the same way a login does, so a new account is logged in
            // at once.
            api.emailSignup(EmailSignupRequest(email, password)).execute().saveSession(context)
        } successUi {
            loggedIn(it)
        } failUi {
            Logger.error(message = "Email signup failed", throwable = it)
            toast(R.string.toast_request_failed)
        }
    }

    /**
     * The returned user is not used; the session is already stored, so finishing the activity is
     * all that remains.
     */
    private fun loggedIn(user: User) {
        activity?.finish()
    }

    private fun toast(res: Int) {
        // Results can arrive after the fragment is detached; the isAdded check keeps
        // requireContext from throwing in that case.
        if (isAdded) Toast.makeText(requireContext(), res, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val STATE_COUNTRY_CODE = "tide.login.countryCode"
        private const val REQUEST_SOCIAL_LOGIN = 2012
    }
}
