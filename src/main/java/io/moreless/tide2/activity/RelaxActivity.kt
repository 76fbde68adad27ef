/*
 * Shows the relax screen: a RelaxFragment in the content container over a window background
 * drawable that draws the current scene's image. The view model's preset list is filtered for the
 * signed-in user, and the preset matching the saved id is chosen. A property change on the model
 * rebuilds the background image controller. When RelaxService binds, it is kept weakly and may
 * auto-start. Bind, unbind and loss events are passed to registered listeners through
 * ListenerRegistry, which sends each listener at most one bound call per bind.
 */
package io.moreless.tide2.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import io.moreless.tide2.R
import io.moreless.tide2.common.blur.DailyPicDrawable
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.extension.assertMainThread
import io.moreless.tide2.extension.databinding.DataBindingUtilsKt.onPropertyChangedIn
import io.moreless.tide2.extension.enableEdgeToEdge
import io.moreless.tide2.extension.enableShortEdgeCutout
import io.moreless.tide2.extension.getWindowSize
import io.moreless.tide2.extension.support.filterVisible
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.model.Scene
import io.moreless.tide2.constant.PreferenceKeys
import io.moreless.tide2.relax.image.RelaxImageKt.buildImageRequests
import io.moreless.tide2.relax.meditation.RelaxFragment
import io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel
import io.moreless.tide2.service.RelaxService
import org.mariotaku.kpreferences.get

class RelaxActivity : BaseServiceActivity<RelaxService>() {

    override val serviceClass = RelaxService::class.java

    /**
     * Set in onServiceBound and cleared only when the activity is finishing. Because it is weakly
     * held, a read may give null.
     */
    private var weakService: RelaxService? by weakReferenceOf()
    private val listeners = ListenerRegistry()

    abstract class ServiceListener : ServiceBinder.ServiceListener<RelaxService>

    private lateinit var windowBackgroundDrawable: DailyPicDrawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        windowBackgroundDrawable = DailyPicDrawable(resources, ScalingUtils.ScaleType.CENTER_CROP)
        // A black layer drawn under the scene image and its placeholder.
        windowBackgroundDrawable.hierarchy.setBackgroundImage(ColorDrawable(Color.BLACK))

        val model = ViewModelProviders.of(this).get(RelaxPresetViewModel::class.java)

        onPropertyChangedIn(model, this) { observable, i ->
            when (i) {
                // data-binding property id that triggers a scene refresh
                24 -> updateScene(observable)
            }
        }
        // If no visible preset has the saved id, find gives null and preset is cleared.
        // updateScene then removes the placeholder and the image.
        model.presetList.observe(this, Observer { scenes ->
            val self = SessionManager.getInstance(this).user
            val filtered = scenes.filterVisible(self)
            model.setPresets(filtered)
            val savedId = model.savedString
            val preset = filtered.find { it.id == savedId }
            model.preset = preset
        })

        val window = window
        window.enableShortEdgeCutout()
        window.enableEdgeToEdge()
        window.setBackgroundDrawable(windowBackgroundDrawable)
        // Runs on every onCreate, including recreation, and replaces whatever fragment is in the
        // container with a new RelaxFragment.
        supportFragmentManager.beginTransaction().replace(contentViewId, RelaxFragment()).commit()
    }

    override fun onPause() {
        // The service is stopped only when the activity is really finishing, not when it pauses or
        // is recreated. Nulling the field means the same check in onDestroy finds nothing left to
        // stop.
        if (isFinishing) {
            weakService?.stop()
            weakService = null
        }
        super.onPause()
    }

    override fun onDestroy() {
        if (isFinishing) {
            weakService?.stop()
            weakService = null
        }
        super.onDestroy()
    }


    override fun onServiceBound(service: RelaxService) {
        weakService = service
        listeners.notifyAttached(service)

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val autoPlay = preferences[PreferenceKeys.OptimizationKeys.autoPlay]
        // Auto-play needs the preference set and the ringer in normal mode. Silent or vibrate mode
        // leaves playback stopped.
        if (autoPlay && audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            service.start()
        }
    }

    override fun onServiceUnbound(service: RelaxService?) {
        listeners.notifyDetached(service)
    }

    override fun onServiceLost(service: RelaxService?) {
        listeners.notifyDisconnected(service)
    }

    fun addServiceListener(listener: ServiceListener) {
        listeners.addListener(listener)
        // If the service is already bound, the new listener is told at once. Listeners that were
        // already notified are skipped by their connectCalled flag.
        service?.let { listeners.notifyAttached(it) }
    }

    fun removeServiceListener(listener: ServiceListener) {
        listeners.removeListener(listener)
    }

    fun setBackgroundFade(fade: Boolean) {
        windowBackgroundDrawable.hierarchy.apply {
            // 300 ms cross-fades image changes, and 0 swaps them at once.
            this@apply.setFadeDuration(if (fade) 300 else 0)
        }
    }

    fun setBackgroundProgress(progress: Float) {
        windowBackgroundDrawable.blurRadius = progress
    }

    private fun updateScene(model: RelaxPresetViewModel) {
        // The window size is passed to the image requests so the loaded image is sized to the full
        // window.
        val windowSize = window.getWindowSize()
        val scene = model.preset
        if (scene == null) {
            windowBackgroundDrawable.hierarchy.setPlaceholderImage(null)
            windowBackgroundDrawable.controller = null
            return
        }
        windowBackgroundDrawable.hierarchy.setPlaceholderImage(createBackground(this, scene))

        // The old controller is passed in so Fresco can reuse it. Fresco shows the first of the
        // built requests whose image is available.
        windowBackgroundDrawable.controller = Fresco.newDraweeControllerBuilder()
                .setOldController(windowBackgroundDrawable.controller)
                .setFirstAvailableImageRequests(buildImageRequests(scene, this, windowSize.x, windowSize.y, true))
                .setCallerContext(scene)
                .build()
    }

    /**
     * Keeps listeners in insertion order, each with a state saying whether onServiceBound has been
     * delivered. Each notify walks a copy of the map, so a listener may add or remove listeners
     * during its callback. The state objects are shared with the copy, so flag changes still reach
     * the real map.
     */
    private class ListenerRegistry {
        private val listenerMap = linkedMapOf<ServiceListener, ServiceBoundActivity.ServiceCallbacks.ListenerState>()

        fun addListener(listener: ServiceListener) {
            assertMainThread()
            listenerMap[listener] = ServiceBoundActivity.ServiceCallbacks.ListenerState()
        }

        fun removeListener(listener: ServiceListener) {
            assertMainThread()
            listenerMap.remove(listener)
        }

        fun notifyAttached(service: RelaxService) {
            assertMainThread()
            listenerMap.toMap().forEach { (listener, state) ->
                if (!state.connectCalled) {
                    listener.onServiceBound(service)
                }
                state.connectCalled = true
            }
        }

        fun notifyDetached(service: RelaxService?) {
            assertMainThread()
            listenerMap.toMap().forEach { (listener, state) ->
                if (state.connectCalled) {
                    listener.onServiceUnbound(service)
                }
                state.connectCalled = false
            }
        }

        fun notifyDisconnected(service: RelaxService?) {
            assertMainThread()
            listenerMap.toMap().forEach { (listener, state) ->
                if (state.connectCalled) {
                    listener.onServiceLost(service)
                }
                state.connectCalled = false
            }
        }
    }

    companion object SceneBackground {
        /**
         * Builds a top-to-bottom gradient from grayscale g4 to g4 overlaid with g2, each tinted by
         * the scene color at alpha 40 of 255 (about 16%). With opaque colors, each channel becomes
         * 0.16 × scene + 0.84 × base.
         */
        fun createBackground(context: Context, scene: Scene): GradientDrawable {
            val c0 = ContextCompat.getColor(context, R.color.grayscale_g4)
            val c1 = ContextCompat.getColor(context, R.color.grayscale_g2)

            val overlayAlpha = ColorUtils.setAlphaComponent(scene.displayColor, 40)
            val centerColor = ColorUtils.compositeColors(overlayAlpha, c0)
            val endColor = ColorUtils.compositeColors(overlayAlpha, ColorUtils.compositeColors(c1, c0))

            return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(centerColor, endColor))
        }
    }
}
