package io.moreless.tide2.fragment.account.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseFragmentActivity
import io.moreless.tide2.api.AccountApi
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.common.view.AccountTitleView
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.event.ProfileUpdatedEvent
import io.moreless.tide2.extension.showToast
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.fragment.account.bodyOrThrow
import io.moreless.tide2.model.User
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

/**
 * Saves a profile change on the server: the user it answers becomes the session's and is posted as a
 * ProfileUpdatedEvent, then [done] runs on the main thread. A failure is logged and shown as a toast.
 */
fun saveProfile(context: Context, call: (AccountApi) -> Call<User>, done: (User) -> Unit = {}) {
    val appContext = context.applicationContext
    val api = ApiClient.FACTORY.obtain(appContext).create(AccountApi::class.java)
    task {
        call(api).execute().bodyOrThrow()!!
    } successUi { user ->
        SessionManager.get(appContext).user = user
        appContext.showToast(R.string.toast_profile_updated)
        EventBus.getDefault().post(ProfileUpdatedEvent(user))
        done(user)
    } failUi {
        Logger.error(message = "Updating the profile failed", throwable = it)
        appContext.showToast(R.string.toast_request_failed)
    }
}

/**
 * A screen of ModifyProfileActivity: a title, a line of information, up to two inputs, a primary and a
 * secondary action. Subclasses show the parts they use in [setUp].
 */
abstract class ModifyProfileFragment : BaseFragment() {

    protected val api: AccountApi
        get() = ApiClient.FACTORY.obtain(requireContext()).create(AccountApi::class.java)

    protected val user: User?
        get() = SessionManager.get(requireContext()).user

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_modify_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.profilePrimaryBtn).setOnClickListener { onPrimary() }
        view.findViewById<Button>(R.id.profileSecondaryBtn).setOnClickListener { onSecondary() }
        setUp(view)
    }

    protected abstract fun setUp(view: View)

    protected abstract fun onPrimary()

    protected open fun onSecondary() {}

    protected fun View.title(res: Int) = findViewById<AccountTitleView>(R.id.profileTitleView).setTile(getString(res))

    protected fun View.info(text: CharSequence) = findViewById<TextView>(R.id.profileInfoTv).let {
        it.text = text
        it.visibility = View.VISIBLE
    }

    protected fun View.input(id: Int, hint: Int, inputType: Int, text: String? = null) = findViewById<EditText>(id).let {
        it.setHint(hint)
        it.inputType = inputType
        it.setText(text)
        it.visibility = View.VISIBLE
    }

    protected fun View.button(id: Int, text: Int) = findViewById<Button>(id).let {
        it.setText(text)
        it.visibility = View.VISIBLE
    }

    protected fun text(id: Int): String = view?.findViewById<EditText>(id)?.text?.toString()?.trim().orEmpty()

    /** Saves the change and closes the screen. */
    protected fun save(call: (AccountApi) -> Call<User>) = saveProfile(requireContext(), call) { activity?.finish() }

    /** Sends a code to the new phone or email, then opens the screen that confirms it. */
    protected fun sendCode(request: (AccountApi) -> Call<*>, arguments: Bundle) {
        val api = this.api
        task {
            request(api).execute().bodyOrThrow()
        } successUi {
            (activity as? BaseFragmentActivity)?.showFragment(ProfileVerifyCodeFragment::class.java,
                    "tide.profile.verifyCode", arguments, null, null)
        } failUi {
            Logger.error(message = "Requesting the code failed", throwable = it)
            context?.showToast(R.string.toast_request_failed)
        }
    }
}
