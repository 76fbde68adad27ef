package io.moreless.tide2.preference.scene

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.RadioButton
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceViewHolder
import com.google.android.exoplayer2.audio.AudioAttributes
import io.moreless.tide2.R
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.event.SceneDownloadEvent
import io.moreless.tide2.fragment.dialog.GuideDialog
import io.moreless.tide2.model.Account
import io.moreless.tide2.model.GuideItem
import io.moreless.tide2.model.Scene
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Picks one scene (an alarm or wake-up sound) from the stored scenes of that type (by the key): a radio row per scene, the picked id persisted under the key. Picking plays the scene's demo with
 * [defaultAudioAttributes]; a member-only scene asks a non-member to join first (the host fragment, a
 * GuideDialog listener, opens member landing).
 */
open class ListScenePreference(context: Context, attrs: AttributeSet?) : PreferenceGroup(context, attrs) {

    /** What a scene row does (the rows' widget binding calls it): preview the scene, or send a non-member to member landing. */
    interface SceneActions {
        fun playScene(scene: Scene?)

        fun openMemberLanding(scene: Scene?)
    }

    private var host: PreferenceFragmentCompat? = null
    private var player: MediaPlayer? = null

    open fun isSceneEnabled(): Boolean = true

    open fun defaultAudioAttributes(): AudioAttributes = AudioAttributes.DEFAULT

    open fun getDefaultSceneId(): String? = null

    /** The fragment showing this preference: the target of the member dialog. */
    fun setDataStore(fragment: PreferenceFragmentCompat) {
        host = fragment
    }

    /** Stores [id] as the picked scene; true when handled. */
    protected open fun handleSceneSelected(id: String): Boolean {
        persistString(id)
        updateCheckedStates()
        return true
    }

    override fun onAttached() {
        super.onAttached()
        EventBus.getDefault().register(this)
        loadScenes()
    }

    /** A finished download stores its scene: the rows are listed again. */
    @Subscribe
    fun onSceneDownloadEvent(event: SceneDownloadEvent) {
        if (event.state == SceneDownloadEvent.DownloadState.FINISHED) loadScenes()
    }

    private fun loadScenes() {
        val type = if (key?.contains("wake") == true) "wakeup" else "alarm"
        val dao = TideDatabase.getInstance(context).sceneDao()
        task { dao.getAllScenes().filter { it.types?.contains(type) == true || it.id == getDefaultSceneId() } } successUi { scenes ->
            removeAll()
            scenes.forEach { addPreference(SceneItemPreference(context, it)) }
            updateCheckedStates()
        }
    }

    override fun onDetached() {
        EventBus.getDefault().unregister(this)
        player?.release()
        player = null
        super.onDetached()
    }

    fun playScene(scene: Scene?) {
        val url = scene?.demoSoundUrl ?: return
        player?.release()
        player = MediaPlayer().apply {
            setAudioAttributes(defaultAudioAttributes().audioAttributesV21)
            setOnPreparedListener { it.start() }
            setDataSource(url)
            prepareAsync()
        }
    }

    fun openMemberLanding(scene: Scene?) {
        val fragment = host ?: return
        val items = arrayOf(GuideItem(null, context.getString(R.string.action_scene_detail_primary_member_exclusive),
                scene?.name?.resolveString(context), GuideItem.createButton(context,
                context.getString(R.string.action_scene_detail_primary_get_member))))
        val dialog = GuideDialog.newInstance(context, items)
        dialog.setTargetFragment(fragment, 0)
        dialog.show(fragment.parentFragmentManager, "member_landing")
    }

    private fun select(scene: Scene) {
        if (!isSceneEnabled()) return
        if (scene.isMemberOnly && Account.current()?.user?.isVipActive != true) {
            openMemberLanding(scene)
            return
        }
        if (handleSceneSelected(scene.id)) playScene(scene)
    }

    private fun updateCheckedStates() {
        val id = getPersistedString(getDefaultSceneId())
        for (i in 0 until preferenceCount) {
            (getPreference(i) as SceneItemPreference).let { it.checked = it.scene.id == id }
        }
    }

    private class SceneItemPreference(context: Context, val scene: Scene) : Preference(context) {
        var checked = false
            set(value) {
                field = value
                notifyChanged()
            }

        init {
            widgetLayoutResource = R.layout.layout_preference_widget_radio_button
            title = scene.name?.resolveString(context)
        }

        override fun onBindViewHolder(holder: PreferenceViewHolder) {
            super.onBindViewHolder(holder)
            (holder.findViewById(R.id.radioButton) as RadioButton).isChecked = checked
        }

        override fun onClick() {
            (parent as ListScenePreference).select(scene)
        }
    }
}
