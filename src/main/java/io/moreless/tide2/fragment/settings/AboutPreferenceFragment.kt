/*
 * Builds the About settings screen from an XML resource and wires its entries to sharing a bundled
 * JPEG, opening the intro activity, or showing a guide dialog about following on WeChat. The
 * follow-us entries are shown or hidden, and ordered, by a string array resource. When the guide
 * dialog reports its button action through onFragmentAction, a raw image is decoded off the UI
 * thread and wrapped in a WeChat image request. That request is sent on the UI thread, and the
 * dialog is then dismissed whatever the outcome. Weak references let the chain skip its work when
 * the fragment or dialog has gone away.
 */
package io.moreless.tide2.fragment.settings

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.core.app.ShareCompat
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import io.moreless.tide2.R
import io.moreless.tide2.activity.IntroActivity
import io.moreless.tide2.config.UriHelper
import io.moreless.tide2.extension.WeakReferenceDelegateKt
import io.moreless.tide2.fragment.BasePreferenceFragment
import io.moreless.tide2.fragment.dialog.GuideDialog
import io.moreless.tide2.model.GuideItem
import io.moreless.tide2.social.WechatApi
import java.util.UUID
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.successUi

class AboutPreferenceFragment : BasePreferenceFragment(), GuideDialog.GuideDialogListener {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_about, rootKey)

        // Passes the raw JPEG resource as a stream to the system chooser; returning true marks the
        // click as handled.
        findPreference<Preference>("tide.about.share")?.setOnPreferenceClickListener {
            val shareFile = ShareCompat.IntentBuilder
                    .from(requireActivity())
                    .setType("image/jpeg")
                    .setStream(UriHelper.uriForResourceId(context!!, R.raw.share_tide_app))

            shareFile.startChooser()
            true
        }
        findPreference<Preference>("tide.about.intro")?.setOnPreferenceClickListener {
            startActivity(Intent(context, IntroActivity::class.java))
            true
        }
        findPreference<Preference>("tide.about.follow_us.wechat")?.setOnPreferenceClickListener {
            val guide = GuideItem(
                    GuideItem.ReportContent.create(context!!, R.drawable.banner_alert_wechat),
                    getString(R.string.title_about_follow_wechat),
                    getString(R.string.message_about_follow_wechat),
                    GuideItem.createButton(context!!, getString(R.string.label_about_follow_wechat_go))
            )
            // The dialog is deferred to the resumed state and targets this fragment, which
            // implements GuideDialogListener, so the dialog's callbacks can reach it.
            executeAfterFragmentResumed { f ->
                GuideDialog.newInstance(f.context!!, arrayOf(guide), true).apply {
                    setTargetFragment(f, 0)
                    show(f.parentFragmentManager, "follow_wechat_guide")
                }
            }
            true
        }

        // Each child key's suffix is looked up in the array; for example,
        // "tide.about.follow_us.wechat" yields "wechat", and if that is at index 2 the entry is
        // shown with order 2, otherwise it is hidden. The !! throws if the XML lacks this
        // category.
        val aboutCategory = findPreference<PreferenceCategory>("tide.about.follow_us")!!
        val availableSns = resources.getStringArray(R.array.conf_about_sns_entries)
        for (idx in 0 until aboutCategory.preferenceCount) {
            val pref = aboutCategory.getPreference(idx)
            val sns = pref.key.substringAfter("tide.about.follow_us.")
            val snsIdx = availableSns.indexOf(sns)
            if (snsIdx < 0) {
                pref.isVisible = false
            } else {
                pref.isVisible = true
                pref.order = snsIdx
            }
        }
    }

    /**
     * Returns true at once, before the asynchronous send has run.
     */
    override fun onFragmentAction(f: GuideDialog, idx: Int): Boolean {
        val weakThis by WeakReferenceDelegateKt.weakReferenceOf(this)
        val weakDf by WeakReferenceDelegateKt.weakReferenceOf(f)

        task {
            // Throwing fails the promise, so the mapping and send steps are skipped, but alwaysUi
            // still runs and dismisses the dialog. The !! below also fails the promise if decoding
            // yields null.
            val context = weakThis?.context ?: throw InterruptedException()
            context.resources.openRawResource(R.raw.follow_tide_wechat).use {
                BitmapFactory.decodeStream(it)
            }!!
        } then { source ->
            SendMessageToWX.Req().apply {
                // A random UUID makes each request's transaction string distinct.
                transaction = "follow_tide_" + UUID.randomUUID()
                message = WXMediaMessage(WXImageObject(source)).apply {
                    description = "Follow us"
                }
                scene = SendMessageToWX.Req.WXSceneSession
            }
        } successUi { request ->
            val wechat = WechatApi.createApi(weakThis?.context ?: return@successUi, "YOUR_WECHAT_APP_ID", true)
            wechat.sendReq(request)
        } alwaysUi {
            // Runs after success or failure, so the dialog is closed either way.
            weakDf?.dismiss()
        }
        return true
    }

    override fun onGuideDialogEvent(f: GuideDialog) {

    }
}
