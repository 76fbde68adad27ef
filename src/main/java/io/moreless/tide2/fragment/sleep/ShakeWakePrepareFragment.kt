/*
 * Waits for the user to shake the phone before starting the wake task: a hint image plays a shake
 * animation while the fragment is started, and a shake detector listens to the sensors while it is
 * resumed. The first detected shake asks the parent SleepFragment to show the wake task with a
 * shake count of one. Both helpers are built in onActivityCreated, which runs after onCreateView
 * has inflated the hint, so they exist before onStart and onResume use them.
 */
package io.moreless.tide2.fragment.sleep

import android.animation.AnimatorSet
import android.content.Context
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import io.moreless.tide2.R
import io.moreless.tide2.animation.FadeAnimations
import io.moreless.tide2.fragment.BaseFragment
import com.squareup.seismic.ShakeDetector

class ShakeWakePrepareFragment : BaseFragment() {

    /**
     * Never reset, so each instance starts the wake task at most once even if more shakes arrive.
     */
    private var shakeTriggered: Boolean = false

    private lateinit var shakeAnimator: AnimatorSet

    private lateinit var shakeDetector: ShakeDetector

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        shakeAnimator = FadeAnimations.createShakeSequence()
        shakeAnimator.setTarget(view?.findViewById<AppCompatImageView>(R.id.prepareShakeHint))
        shakeDetector = ShakeDetector listener@{
            // only the first shake starts the wake task
            if (shakeTriggered) return@listener
            shakeTriggered = true
            // Throws ClassCastException unless this fragment is hosted by a SleepFragment.
            val sleepFragment = parentFragment as SleepFragment
            val bundle = Bundle()
            bundle.putInt("tide.wakeTask.shakeCount", 1)
            sleepFragment.showWakeTask(bundle)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sleep_wake_task_prepare_shake, container, false)
    }


    override fun onStart() {
        super.onStart()
        shakeAnimator.start()
    }

    override fun onStop() {
        shakeAnimator.cancel()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        shakeDetector.setSensitivity(11)
        val sensorManager = context!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector.start(sensorManager)
    }

    override fun onPause() {
        shakeDetector.stop()
        super.onPause()
    }
}
