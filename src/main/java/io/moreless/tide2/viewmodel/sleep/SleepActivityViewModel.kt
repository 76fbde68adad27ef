package io.moreless.tide2.viewmodel.sleep

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.moreless.tide.timer.model.SleepConfig
import io.moreless.tide.timer.model.TimerRequest
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.constant.preference.TimerKeys
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set

/**
 * State of the sleep screen shared by its fragments: the running request, the sleep config of
 * the service, the sleep sound's scene, whether it plays, and the sleep type the next sleep starts with (kept in
 * the preferences, where SleepActivity's START reads it).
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

    /** The sleep type ("sleep" or "nap") the next sleep starts with. */
    fun getType(): String = SharedPreferencesHolder.getPreferences(getApplication())[TimerKeys.sleepType]

    /** Stores [type] as the type the next sleep starts with; null keeps the stored one. */
    fun setType(type: String? = null) {
        if (type != null) SharedPreferencesHolder.getPreferences(getApplication())[TimerKeys.sleepType] = type
    }
}
