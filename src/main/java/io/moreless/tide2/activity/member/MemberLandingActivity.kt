package io.moreless.tide2.activity.member

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.api.ConfigApi
import io.moreless.tide2.api.member.MemberLandingData
import io.moreless.tide2.api.purchase.PaymentMethod
import io.moreless.tide2.binding.MemberLandingBinding
import io.moreless.tide2.binding.PaymentBinding
import io.moreless.tide2.config.PlayerController
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.extension.awaitBody
import io.moreless.tide2.extension.databinding.addOnPropertyChanged
import io.moreless.tide2.model.Scene
import nl.komponents.kovenant.ui.successUi

/**
 * Membership landing: the plans of the chosen payment method, the scene and meditation galleries
 * and the member card. Opened with the source tag of the screen that sent the user here; joining
 * starts the chosen method's payment screen and its result comes back to [onActivityResult].
 */
class MemberLandingActivity : BaseActivity() {

    /** The scene whose demo plays in a gallery, and the gallery ("sleep") it plays in. */
    data class PlayingScene(val item: Scene, val where: String) {
        fun matches(scene: Scene?, where: String): Boolean = item == scene && this.where == where
    }

    interface ItemSelectionListener {
        fun onSceneSelected(scene: Scene, where: String, playing: Boolean)
    }

    lateinit var paymentPanel: PaymentBinding
        private set

    private lateinit var binding: MemberLandingBinding

    private lateinit var demoPlayer: PlayerController

    val intentFrom: String?
        get() = intent.getStringExtra(EXTRA_INTENT_FROM)

    /** Opened for one target (a locked scene, a wallpaper): a paid result closes the landing. */
    val targetOnly: Boolean
        get() = intent.getBooleanExtra(EXTRA_TARGET_ONLY, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_member_landing)
        // The plans panel: the payment method picker, the method's plans and the join button.
        paymentPanel = binding.paymentPanel
        paymentPanel.setPlan(PaymentMethod.getAvailableMethods(this).firstOrNull())
        paymentPanel.payButton.setOnClickListener { join() }
        // The floating join button reads the chosen plan (property 9) and joins as the panel's button does.
        paymentPanel.addOnPropertyChanged(this) { panel, propertyId -> if (propertyId == 9) binding.setPlan(panel.planItem) }
        binding.buttonJoin.setOnClickListener { join() }
        demoPlayer = PlayerController(this)
        // The member card shows the user; the galleries the bundled landing data at once, then the served one.
        binding.setScenes(SessionManager.getInstance(this).user)
        binding.setItemSelectionListener(sceneSelection)
        binding.setLandingState(MemberLandingData.companion.load(this))
        ConfigApi.Factory.INSTANCE.create2(this).getMemberLandingData().awaitBody() successUi { binding.setLandingState(it) }
    }

    /** A tapped gallery scene plays its demo and shows as playing; tapped again it stops. */
    private val sceneSelection = object : ItemSelectionListener {
        override fun onSceneSelected(scene: Scene, where: String, playing: Boolean) {
            if (playing) demoPlayer.stop(false) else demoPlayer.playScene(scene)
            binding.setPlayingScene(if (playing) null else PlayingScene(scene, where))
        }
    }

    override fun onDestroy() {
        demoPlayer.stop(true)
        super.onDestroy()
    }

    /** Buys the selected plan with the selected method; nothing happens until both are chosen. */
    fun join() {
        val method = paymentPanel.plan ?: return
        val product = paymentPanel.planItem ?: return
        purchase(method, product)
    }

    /** Starts the payment screen of [method] for [product]; the result comes to onActivityResult. */
    fun purchase(method: PaymentMethod, product: PaymentMethod.PaymentProduct) {
        val type = if (product.option.isSubscription) "subscription" else "purchase"
        startActivityForResult(method.createIntent(this, product.productId, intentFrom, type), REQUEST_PURCHASE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PURCHASE) return
        // Only a paid result counts; the membership itself is what the backend says afterwards.
        if (resultCode == Activity.RESULT_OK) {
            SessionManager.getInstance(this).refreshUser()
            if (targetOnly) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object Launcher {
        const val EXTRA_INTENT_FROM = "tide:member_landing:intent_from"
        const val EXTRA_TARGET_ONLY = "tide:member_landing:target_only"
        const val EXTRA_SIMPLE = "tide:member_landing:simple"
        const val EXTRA_NO_GALLERY = "tide:member_landing:no_gallery"
        const val REQUEST_PURCHASE = 301

        /** The launcher under the name Java callers use. */
        @JvmField
        val Companion: Launcher = this

        fun createIntent(context: Context, intentFrom: String?, targetOnly: Boolean = false,
                         simple: Boolean = false, noGallery: Boolean = false): Intent {
            return Intent(context, MemberLandingActivity::class.java)
                    .putExtra(EXTRA_INTENT_FROM, intentFrom)
                    .putExtra(EXTRA_TARGET_ONLY, targetOnly)
                    .putExtra(EXTRA_SIMPLE, simple)
                    .putExtra(EXTRA_NO_GALLERY, noGallery)
        }

        fun start(context: Context, intentFrom: String?, targetOnly: Boolean, simple: Boolean, noGallery: Boolean) {
            context.startActivity(createIntent(context, intentFrom, targetOnly, simple, noGallery))
        }

        fun startActivity(context: Context, intentFrom: String?, targetOnly: Boolean = false,
                          simple: Boolean = false, noGallery: Boolean = false) {
            start(context, intentFrom, targetOnly, simple, noGallery)
        }

        fun startFromFragment(fragment: Fragment, intentFrom: String?, targetOnly: Boolean, simple: Boolean, noGallery: Boolean) {
            fragment.startActivity(createIntent(fragment.requireContext(), intentFrom, targetOnly, simple, noGallery))
        }

        fun startFromFragment(fragment: Fragment, intentFrom: String?) {
            startFromFragment(fragment, intentFrom, false, false, false)
        }

        /** The defaults form the Java callers use: mask bits 2, 3 and 4 default the last three flags to false. */
        @JvmName("start\$default")
        fun startDefault(launcher: Launcher, context: Context, intentFrom: String?, targetOnly: Boolean,
                         simple: Boolean, noGallery: Boolean, mask: Int, marker: Any?) {
            launcher.start(context, intentFrom, targetOnly && mask and 4 == 0, simple && mask and 8 == 0,
                    noGallery && mask and 16 == 0)
        }

        @JvmName("startFromFragment\$default")
        fun startFromFragmentDefault(launcher: Launcher, fragment: Fragment, intentFrom: String?, targetOnly: Boolean,
                                     simple: Boolean, noGallery: Boolean, mask: Int, marker: Any?) {
            launcher.startFromFragment(fragment, intentFrom, targetOnly && mask and 4 == 0, simple && mask and 8 == 0,
                    noGallery && mask and 16 == 0)
        }
    }
}
