package io.moreless.tide2.viewmodel.sleep

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.moreless.tide.timer.model.SleepConfig
import io.moreless.tide.timer.model.TimerRequest

/**
 * State of the sleep screen that SleepActivity keeps from its service: the running request, the sleep config of
 * the service, the sleep sound's scene and whether it plays. The page's setup (type, alarm, settings) is
 * sleep.settings.SleepSetupViewModel.
 */
class SleepActivityViewModel(application: Application) : AndroidViewModel(application) {

    private val requestData = MutableLiveData<TimerRequest?>()
    private val sleepConfigData = MutableLiveData<SleepConfig>()
    private val sceneIdData = MutableLiveData<String?>()
    private val playingData = MutableLiveData<Boolean>()

    val request: LiveData<TimerRequest?> get() = requestData
    val sleepConfig: LiveData<SleepConfig> get() = sleepConfigData
    val sceneId: LiveData<String?> get() = sceneIdData
    val playing: LiveData<Boolean> get() = playingData

    fun setRequest(request: TimerRequest?) {
        requestData.value = request
    }

    fun setSleepConfig(config: SleepConfig) {
        sleepConfigData.value = config
    }

    /** The settings the service runs with. */
    fun setSettings(config: SleepConfig) = setSleepConfig(config)

    fun setSceneId(sceneId: String?) {
        sceneIdData.value = sceneId
    }

    fun setPlaying(playing: Boolean) {
        playingData.value = playing
    }
}
