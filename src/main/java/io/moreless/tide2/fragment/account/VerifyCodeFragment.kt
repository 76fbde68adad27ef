package io.moreless.tide2.fragment.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import io.moreless.tide2.R
import io.moreless.tide2.api.AccountApi
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.common.view.AccountTitleView
import io.moreless.tide2.config.Logger
import io.moreless.tide2.error.HttpException
import io.moreless.tide2.fragment.BaseFragment
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import retrofit2.Call

/**
 * A code sent to a phone number or an email address is typed in here and confirmed with the
 * server. Subclasses say where the code went, how to send it again and what confirming it does.
 */
abstract class VerifyCodeFragment : BaseFragment() {

    /** The phone number or email address the code was sent to. */
    abstract val codeTarget: String

    /** Asks the server to send the code again. */
    abstract fun requestCode(api: AccountApi): Call<*>

    /** Confirms [code]; runs off the main thread and returns what [onCodeConfirmed] gets. */
    abstract fun confirmCode(api: AccountApi, code: String): Any?

    /** Called on the main thread after the server accepted the code. */
    abstract fun onCodeConfirmed(result: Any?)

    protected val api: AccountApi
        get() = ApiClient.FACTORY.obtain(requireContext()).create(AccountApi::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verify_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AccountTitleView>(R.id.verifyTitleView)
                .setSubTitle(getString(R.string.summary_verify_code_sent, codeTarget))
        view.findViewById<Button>(R.id.confirmCodeBtn).setOnClickListener { confirm() }
        view.findViewById<Button>(R.id.resendCodeBtn).setOnClickListener { resend() }
    }

    private fun confirm() {
        val code = view?.findViewById<EditText>(R.id.codeEdt)?.text?.toString()?.trim().orEmpty()
        if (code.isEmpty()) {
            showError(getString(R.string.error_verify_code_wrong))
            return
        }
        val api = this.api
        task {
            confirmCode(api, code)
        } successUi {
            if (isAdded) onCodeConfirmed(it)
        } failUi {
            Logger.error(message = "Code confirmation failed", throwable = it)
            if (!isAdded) return@failUi
            showError(getString(if (it is HttpException && it.statusCode == 400) {
                R.string.error_verify_code_wrong
            } else {
                R.string.toast_request_failed
            }))
        }
    }

    private fun resend() {
        val api = this.api
        task {
            requestCode(api).execute().bodyOrThrow()
        } successUi {
            if (isAdded) Toast.makeText(requireContext(), R.string.toast_code_sent, Toast.LENGTH_SHORT).show()
        } failUi {
            if (isAdded) Toast.makeText(requireContext(), R.string.toast_request_failed, Toast.LENGTH_SHORT).show()
        }
    }

    protected fun showError(message: String) {
        val errorView = view?.findViewById<TextView>(R.id.codeErrorTv) ?: return
        errorView.text = message
        errorView.visibility = View.VISIBLE
    }
}
