/*
 * Runs a wake-up task in which the user must shake the phone a target number of times, read from
 * preferences, before a countdown of half that many seconds ends. Each detected shake vibrates and
 * raises the count in the binding. Reaching the target calls the host's onWakeTaskFinished, while
 * the timer ending or the exit button calls onWakeTaskDismissed. onCreateView must create the
 * binding before onActivityCreated uses it. The detector runs only between onResume and onPause,
 * the icon animation only between onStart and onStop, and the timer is cancelled in onDestroy.
 */
package io.moreless.tide2.fragment.sleep

import android.animation.AnimatorSet
import android.content.Context
import android.hardware.SensorManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.squareup.seismic.ShakeDetector
import io.moreless.tide2.binding.SleepWakeTaskShakeBinding
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.extension.popBack
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.animation.FadeAnimations
import org.mariotaku.kpreferences.get
import java.util.concurrent.TimeUnit

class ShakeWakeTaskFragment : BaseFragment() {

    companion object {

    }

    private lateinit var countDownTimer: CountDownTimer
    private lateinit var shakeDetector: ShakeDetector
    private var shakeTarget = 0

    private lateinit var shakeAnimator: AnimatorSet

    private lateinit var binding: SleepWakeTaskShakeBinding

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        shakeTarget = preferences[AppPrefs.SleepPrefs.instance.wakeShakeCountPref]
        binding.setShakeGoal(shakeTarget)
        arguments?.let {
            // Restores a count carried in the arguments, defaulting to 0.
            binding.shakeCount = it.getInt("tide.wakeTask.shakeCount", 0)
        }

        // Integer division: a target of 30 gives 15000 ms, a target of 5 gives 2000 ms, and a
        // target of 1 gives 0.
        val timeLimit = TimeUnit.SECONDS.toMillis(shakeTarget.toLong() / 2)
        countDownTimer = object : CountDownTimer(timeLimit, 16) {
            override fun onFinish() {
                completeWakeTask()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Progress climbs from 0 toward 1; with 5000 ms left of 15000, it is 1 - 1/3 ≈
                // 0.667.
                binding.setShakeProgress(1f - millisUntilFinished.toFloat() / timeLimit.toFloat())
            }
        }

        countDownTimer.start()

        shakeDetector = ShakeDetector(object : ShakeDetector.Listener {
            override fun hearShake() {
                // Vibrator service
                (context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(100)

                // The count never exceeds the target, and the >= check means a count restored at
                // the target finishes on the next shake.
                if (binding.shakeCount < shakeTarget) binding.shakeCount++
                if (binding.shakeCount >= shakeTarget) {
                    showWakeDialog()
                }
            }
        })

        shakeAnimator = FadeAnimations.createShakeSequence()
        shakeAnimator.setTarget(binding.shakeIcon)
    }

    override fun onStart() {
        super.onStart()
        shakeAnimator.start()
    }

    override fun onStop() {
        shakeAnimator.cancel()
        super.onStop()
    }

    override fun onDestroy() {
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        shakeDetector.setSensitivity(11)
        val sm = context!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector.start(sm)
    }

    override fun onPause() {
        shakeDetector.stop()
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SleepWakeTaskShakeBinding.inflate(inflater, container, false)
        binding.shakeExitButton.setOnClickListener { completeWakeTask() }
        return binding.root
    }

    /**
     * Shared by both ending paths, so whichever runs first wins and later calls return early.
     */
    private var dialogShown: Boolean = false

    private fun showWakeDialog() {
        if (dialogShown) return

        // If there is no host, or the host does not return true, the fragment pops itself once it
        // is resumed.
        if (getHostActivity()?.onWakeTaskFinished() != true) {
            executeAfterFragmentResumed { it.popBack() }
        }
        dialogShown = true
    }

    private fun completeWakeTask() {
        // The timer can finish after the fragment has been removed, so those calls are ignored.
        if (!isAdded || isDetached) return
        if (dialogShown) return

        if (getHostActivity()?.onWakeTaskDismissed() != true) {
            executeAfterFragmentResumed { it.popBack() }
        }
        dialogShown = true
    }

    private fun getHostActivity(): WakeTaskCallback? {
        // Prefers the target fragment over the parent, and yields null when that fragment does not
        // implement WakeTaskCallback.
        return (targetFragment ?: parentFragment) as? WakeTaskCallback
    }
}
