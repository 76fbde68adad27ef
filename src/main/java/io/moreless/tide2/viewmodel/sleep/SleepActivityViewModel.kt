package io.moreless.tide2.viewmodel.sleep

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.moreless.tide.timer.model.SleepConfig
import io.moreless.tide.timer.model.TimerRequest

/**
 * State of the sleep screen shared by its fragments: the running request, the sleep config of
 * the service, the sleep sound's scene, whether it plays, and the sleep type being set up.
 */
class SleepActivityViewModel : ViewModel() {

    private val requestData = MutableLiveData<TimerRequest?>()
    private val sleepConfigData = MutableLiveData<SleepConfig>()
    private val sceneIdData = MutableLiveData<String?>()
    private val playingData = MutableLiveData<Boolean>()
    private val typeData = MutableLiveData<String?>()

    val request: LiveData<TimerRequest?> get() = requestData
    val sleepConfig: LiveData<SleepConfig> get() = sleepConfigData
    val sceneId: LiveData<String?> get() = sceneIdData
    val playing: LiveData<Boolean> get() = playingData
    val type: LiveData<String?> get() = typeData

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

    /** The sleep type ("sleep" or "nap") being set up; null re-reads it from the preferences. */
    fun setType(type: String? = null) {
        typeData.value = type
    }
}
