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

class ShakeWakePrepareFragment : BaseFragment() {

    private var shakeTriggered: Boolean = false

    private lateinit var shakeAnimator: AnimatorSet

    private lateinit var shakeDetector: com.l.l.I_2

    override fun ll(savedInstanceState: Bundle?) {
        super.ll(savedInstanceState)
        shakeAnimator = FadeAnimations.createShakeSequence()
        shakeAnimator.setTarget(view?.findViewById<AppCompatImageView>(R.id.prepareShakeHint))
        shakeDetector = com.l.l.I_2 listener@{
            // only the first shake starts the wake task
            if (shakeTriggered) return@listener
            shakeTriggered = true
            val sleepFragment = lIlll() as SleepFragment
            val bundle = Bundle()
            bundle.putInt("tide.wakeTask.shakeCount", 1)
            sleepFragment.startSleep(bundle)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sleep_wake_task_prepare_shake, container, false)
    }


    override fun lII() {
        super.lII()
        shakeAnimator.start()
    }

    override fun lIl() {
        shakeAnimator.cancel()
        super.lIl()
    }

    override fun lllll() {
        super.lllll()
        shakeDetector.I(11)
        val sensorManager = context!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector.I(sensorManager)
    }

    override fun lIIIII() {
        shakeDetector.I()
        super.lIIIII()
    }
}
