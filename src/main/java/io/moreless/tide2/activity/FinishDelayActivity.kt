/*
 * Gives screens a delayed, guarded finish and builds reusable fade-and-slide animators for views.
 * onResume and onPause keep a resumed flag, and the delayed finish runnable checks that flag
 * before it finishes. postFinish and cancelFinish use the Handler created in onCreate, so neither
 * may be called before onCreate. The companion's animators are built with no target, so callers
 * must give them a View before starting.
 */
package io.moreless.tide2.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.OvershootInterpolator
import io.moreless.tide2.common.animation2.TranslateYDpProperty
import io.moreless.tide2.extension.animation.findTarget
import io.moreless.tide2.extension.animation.sequence
import io.moreless.tide2.extension.animation.together
import io.moreless.tide2.extension.animation.withDuration
import io.moreless.tide2.extension.animation.withInterpolator
import io.moreless.tide2.extension.animation.withListeners
import io.moreless.tide2.extension.animation.withStartDelay
import io.moreless.tide2.extension.setShowWhenLockedCompat
import java.util.concurrent.TimeUnit

abstract class FinishDelayActivity : BaseActivity() {
    private lateinit var handler: Handler

    /**
     * Reads the flag kept by onResume/onPause. The JVM getter is renamed so it has its own name on
     * the JVM.
     */
    @get:JvmName("isResumedByHand")
    protected val isResumed: Boolean get() = resumed
    private var resumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handler = Handler()
        setShowWhenLockedCompat(true)
    }

    override fun onResume() {
        super.onResume()

        resumed = true
    }

    override fun onPause() {
        // Cleared before super.onPause() so a finish runnable that runs during or after pausing
        // sees the activity as not resumed.
        resumed = false
        super.onPause()
    }

    protected fun postFinish() {
        // Finishes 200 ms later. If the activity pauses or starts finishing in that gap, the
        // runnable does nothing.
        handler.postDelayed(finishRunnable, 200)
    }

    protected fun cancelFinish() {
        // Removes every pending post of this runnable, so several postFinish calls are all
        // cancelled at once.
        handler.removeCallbacks(finishRunnable)
    }

    private val finishRunnable = Runnable {
        if (isResumed && !isFinishing) {
            finish()
        }
    }

    protected abstract fun onSetup()

    companion object AnimatorFactory {
        // Fades the view in over 300 ms while it rises from 25 dp to its place. An overshoot with
        // tension 5 runs for 1500 ms, and all of it starts after a 2000 ms delay.
        fun createEnterAnimator(): Animator {
            val alphaAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f)
                    .withDuration(300, TimeUnit.MILLISECONDS)
            val translateAnimator = ObjectAnimator.ofFloat(null, TranslateYDpProperty.INSTANCE, 25f, 0f)
                    .withDuration(1500, TimeUnit.MILLISECONDS)
                    .withInterpolator(OvershootInterpolator(5f))

            val fadeInAnimator = together(alphaAnimator, translateAnimator)
            return fadeInAnimator.withStartDelay(2000, TimeUnit.MILLISECONDS).withListeners(
                    onEnd = { (it.findTarget() as View).alpha = 0f }
            )
        }

        // Starts after 2000 ms, then fades in (the longest part is 1500 ms), holds for 3 s and
        // fades out over 300 ms. On end, alpha is set to 0, so the view stays hidden.
        fun createExitAnimator(): Animator {
            val alphaAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f)
                    .withDuration(300, TimeUnit.MILLISECONDS)
            val translateAnimator = ObjectAnimator.ofFloat(null, TranslateYDpProperty.INSTANCE, 20f, 0f)
                    .withDuration(1500, TimeUnit.MILLISECONDS)
                    .withInterpolator(OvershootInterpolator(4f))

            val fadeInAnimator = together(alphaAnimator, translateAnimator)

            // Animates 0 to 0, so it changes nothing and acts only as a 3-second pause inside the
            // sequence.
            val delayAnimator = ValueAnimator.ofFloat(0f, 0f).withDuration(3, TimeUnit.SECONDS)

            val alphaDecayAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f)
                    .withDuration(300, TimeUnit.MILLISECONDS)


            val fullAnimator = sequence(fadeInAnimator, delayAnimator, alphaDecayAnimator)

            return fullAnimator.withStartDelay(2000, TimeUnit.MILLISECONDS).withListeners(
                    onEnd = { (it.findTarget() as View).alpha = 0f }
            )
        }
    }

}
