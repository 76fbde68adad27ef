/*
 * Shows the signed-in user's profile as a preference screen and lets the user change their
 * nickname and avatar. bindProfile fills the screen from the session user when the fragment
 * starts, and again from each ProfileUpdatedEvent received while it is started. A click on the
 * nickname opens ModifyProfileActivity. An image returned by the picker goes to uploadAvatar,
 * which chains a token request, an upload, and a server update. It then stores the new user in the
 * session and posts the event that rebinds the screen.
 */
package io.moreless.tide2.fragment.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.Preference

import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions

import io.moreless.tide2.R
import io.moreless.tide2.activity.ModifyProfileActivity
import io.moreless.tide2.api.AccountApi
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.error.HttpException
import io.moreless.tide2.extension.network.execute2
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.extension.showToast
import io.moreless.tide2.extension.view.setBackNavigationIcon
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.fragment.BasePreferenceFragment
import io.moreless.tide2.model.User
import io.moreless.tide2.event.ProfileUpdatedEvent
import io.moreless.tide2.model.request.AvatarUpdateRequest
import io.moreless.tide2.api.misc.UploadToken
import io.moreless.tide2.preference.profile.AvatarPreference
import io.moreless.tide2.preference.profile.BirthdayPreference
import io.moreless.tide2.preference.profile.GenderPreference

import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import org.json.JSONObject

import org.mariotaku.pickncrop.library.MediaPickerActivity

class ProfileFragment : BasePreferenceFragment() {

    /**
     * Assigned only in addProgressBar, and only when the root view is a ConstraintLayout; any read
     * without that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar

    /**
     * bindProfile looks these keys up and casts the result with as, so a key with no matching
     * preference in the XML makes the cast throw.
     */
    private val nicknamePrefKey = "nicknamePref"
    private val avatarPrefKey = "avatarPref"

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_profile, rootKey)
    }

    /**
     * Runs after the fragment's view exists, so addProgressBar can inspect and add to the root
     * view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(preferenceScreen?.title)
        toolbar.setBackNavigationIcon(context)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        toolbar.setTitleTextColor(ContextCompat.getColor(context!!, R.color.filter_black_arrow))
        addProgressBar()
    }

    override fun onStart() {
        super.onStart()
        // Registered while started, as onStop unregisters. EventBus rejects a second registration
        // of the same subscriber, so only register when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Events posted while stopped are missed because onStop unregisters, so rebinding from the
        // session user here catches up on those changes; nothing is bound when no user is stored.
        SessionManager.get(context!!).user?.let { bindProfile(it) }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any other result, including a cancelled picker, falls to the empty branch and is ignored;
     * only the first returned URI is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = when {
        // 101 is the request code of the avatar image picker
        resultCode == Activity.RESULT_OK && requestCode == 101 -> {
            val results = MediaPickerActivity.getMediaUris(data)
            uploadAvatar(results.first())
        }
        else -> {
        }
    }

    /**
     * Returning true marks the nickname click as handled; every other key returns false so the
     * default preference handling still runs.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when {
            preference.key == nicknamePrefKey -> {
                ModifyProfileActivity.Companion.startModifyNickname(activity!!)
                return true
            }
        }
        return false
    }

    /**
     * The posting comes from successUi on the UI thread, and EventBus's default thread mode
     * delivers on the posting thread, so binding touches views on the main thread.
     */
    @Subscribe
    fun onProfileChange(event: ProfileUpdatedEvent) {
        bindProfile(event.user)
    }

    private fun bindProfile(user: User) {
        (findPreference<Preference>(avatarPrefKey) as AvatarPreference).setAvatarUrl(user.avatarUrl)

        (findPreference<Preference>(nicknamePrefKey) as Preference).let {
            it.summary = user.nickname
        }

        (findPreference<Preference>("genderPref") as GenderPreference).bindUser(user)

        (findPreference<Preference>("birthdayPref") as BirthdayPreference).bindUser(user)
    }

    private fun addProgressBar() {
        if (view is ConstraintLayout) {
            // Constraining all four sides to the parent centres the bar over the preference list.
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT)
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

            progressBar = ProgressBar(context)
            progressBar.setVisibilityOr(false)
            (view as ConstraintLayout).addView(progressBar, params)
        }
    }

    // Fetches an upload token, uploads the picked image, then saves it as the user's avatar.
    private fun uploadAvatar(uri: Uri) {
        // Held weakly so the running chain does not keep the fragment alive
        val weakPref by weakReferenceOf(this)
        // Each stage receives the previous stage's result. If the fragment is gone, the stage
        // throws InterruptedException, which rejects the promise; failUi then finds no context and
        // only logs.
        task {
            val context = weakPref?.context ?: throw InterruptedException()

            val response = ApiClient.FACTORY.get(context).create(AccountApi::class.java)
                    .getAvatarUploadToken().execute2()
            return@task response
        }.then { token: UploadToken ->
            val context = weakPref?.context ?: throw InterruptedException()

            val client = UploadManager()
            val metadata = UploadOptions(null, null, true, null, null)
            // The whole image is read into memory, and use closes the stream even when reading
            // fails.
            val responseObj = client.syncPut(context.contentResolver.openInputStream(uri).use {
                it.readBytes()
            }, null, token.token, metadata)
            // A non-OK upload becomes an HttpException carrying the status code, which skips the
            // remaining stages.
            if (responseObj.isOK) {
                return@then responseObj.response
            } else {
                throw HttpException(responseObj.statusCode)
            }
        }.then { responseJson: JSONObject ->
            val context = weakPref?.context ?: throw InterruptedException()

            // Reads the upload response's "key" and "hash"; if either is absent, getString throws
            // JSONException, which also ends in failUi.
            val response = ApiClient.FACTORY.get(context).create(AccountApi::class.java)
                    .updateAvatar(AvatarUpdateRequest(responseJson.getString("key"),
                            responseJson.getString("hash"))).execute2()
            return@then response
        } successUi { user: User ->
            val context = weakPref?.context ?: return@successUi

            // The session is updated before the event is posted, so a fragment restarted later
            // still binds the new avatar in onStart.
            SessionManager.get(context).user = user
            context.showToast(R.string.toast_update_avatar_success)
            EventBus.getDefault().post(ProfileUpdatedEvent(user))
        } failUi {
            // Logged even when the fragment is gone; the toast is shown only while a context is
            // still reachable.
            Logger.error(exception = it)
            val context = weakPref?.context
            if (context != null) {
                context.showToast(R.string.toast_update_avatar_failed)
            }
        }
    }

    companion object
}
