/*
 * Runs a relaxation session made of two audio layers: a background scene sound played by the base
 * sound service, and a meditation track played by its own AudioPlayer. Two state machines drive
 * it. playState covers the session and the background sound, while relaxState covers the
 * meditation, and every meditation call first moves playState through startOrResume(), pause() or
 * resume(). Both states are posted on EventBus. Changes to meditation preferences are re-applied
 * to config and change volumes or the scene. A finished meditation sends its progress to the
 * server and posts a sticky record event, and completed ones are also cached and uploaded. An
 * auto-stop timer stops the session once playback goes inactive.
 */
package io.moreless.tide2.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Parcel
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import io.moreless.tide.meditation.settings.MeditationSettings as RelaxConfig
import io.moreless.tide2.Analytics
import io.moreless.tide2.activity.RelaxActivity
import io.moreless.tide2.R
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.MeditationApi
import io.moreless.tide2.common.album.Album
import io.moreless.tide2.common.album.SectionProgressUpdate
import io.moreless.tide2.common.album.Resource
import io.moreless.tide2.common.album.Section
import io.moreless.tide2.common.player.AudioPlayer
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.model.toMediaSource
import io.moreless.tide2.extension.player.PlayerExtensionsKt
import io.moreless.tide2.extension.awaitBody
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.model.TideMode as PlayingMode
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.meditation.MeditationRecord
import io.moreless.tide2.bundle.AppPrefs.MeditationPrefs
import io.moreless.tide2.relax.model.MeditationStoppedEvent
import io.moreless.tide2.relax.preferences.PreferenceApplier
import io.moreless.tide2.config.DeviceIdProvider
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SceneFileManager
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.max
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.mariotaku.kpreferences.get

/**
 * onCreate() must run before any other member is used, because config and meditationPlayer are
 * lateinit; backgroundPlayer, exoPlayer, handler, preferences and the fade helpers come from
 * BaseSoundService.
 */
class RelaxService : BaseSoundService<RelaxService>() {

    /**
     * Built from preferences in onCreate() and updated in place by setPreferenceChanged(); it
     * supplies volumes, the background switch, the scene id and the auto-stop timeout.
     */
    lateinit var config: RelaxConfig
        private set

    /**
     * Every assignment is posted on EventBus, even when the value is unchanged.
     */
    var playState: PlayState = PlayState.IDLE
        private set(value) {
            field = value
            EventBus.getDefault().post(value)
        }

    /**
     * Each assignment removes any pending call check and re-posts it only for RUNNING, so
     * AudioModeChecker polls only while a meditation plays.
     */
    var relaxState: RelaxState = RelaxState.IDLE
        private set(value) {
            field = value
            handler.removeCallbacks(audioModeChecker)
            if (value == RelaxState.RUNNING) {
                handler.post(audioModeChecker)
            }
            EventBus.getDefault().post(value)
        }

    /**
     * True while the session or a meditation is in any state other than IDLE.
     */
    override val isRunning: Boolean
        get() = playState != PlayState.IDLE || relaxState != RelaxState.IDLE

    private lateinit var meditationPlayer: AudioPlayer

    private lateinit var ongoingBuilder: NotificationCompat.Builder

    private var scene: Scene? = null

    private var meditationInfo: MeditationInfo? = null

    /**
     * Positions are in milliseconds and come from the meditation track, not from the background
     * sound.
     */
    val currentPosition: Long
        get() = meditationPlayer.exoPlayer.currentPosition

    val duration: Long
        get() = meditationPlayer.exoPlayer.duration

    /**
     * Fraction of the meditation played. It reads 0 unless the player is READY: 30000 of 120000 ms
     * gives 0.25. Setting 0.5 on a 120000 ms track seeks to 60000 and raises seeked; a zero or
     * negative duration makes the setter do nothing.
     */
    var currentPercent: Float
        get() {
            val player = meditationPlayer.exoPlayer
            return when (player.playbackState) {
                Player.STATE_READY -> player.currentPosition.toFloat() / player.duration
                else -> 0f
            }
        }
        set(value) {
            val player = meditationPlayer.exoPlayer
            val duration = player.duration
            if (duration <= 0) return
            seeked = true
            val position = (value * duration).toLong()
            // Remembered so that resuming seeks to the new position
            if (PlayerExtensionsKt.isPaused(player)) {
                savedPosition = position
            }
            player.seekTo(position)
        }

    /**
     * Set by the currentPercent setter and cleared when ExoPlayer reports onSeekProcessed().
     */
    var seeked = false
        private set

    /**
     * Position in milliseconds to restore when a paused meditation resumes, with -1 meaning none;
     * it is written by stopMeditationPlayer() and the currentPercent setter and used once by
     * playMeditationPlayer().
     */
    private var savedPosition = -1L

    /**
     * Reflects only the session state; meditationPlayer.isPlaying is the separate track state used
     * for background volume.
     */
    private val isPlaying: Boolean
        get() = playState != PlayState.IDLE

    /**
     * Continues the background player only when resuming and it is already prepared; otherwise its
     * volume is taken from config, which depends on whether the meditation track plays, and index
     * 0 is prepared again.
     */
    override fun playBackground(resume: Boolean) {
        cancelFade()
        if (resume && backgroundPlayer.isPrepared) {
            backgroundPlayer.play()
        } else {
            backgroundPlayer.volume = config.backgroundVolume(meditationPlayer.isPlaying)
            prepareBackground(0)
        }
    }

    /**
     * Cancels fades and the auto-stop timer, returns if the base exoPlayer is idle, and otherwise
     * fades the background to 0 over 1000 ms before pausing it (keeping its position) or stopping
     * it.
     */
    override fun stopBackground(pause: Boolean) {
        cancelFade()
        cancelAutoStop()
        if (exoPlayer.playbackState == Player.STATE_IDLE) return
        fadeBackground(backgroundPlayer.currentVolume, 0, 1000L) {
            if (pause) backgroundPlayer.pause() else backgroundPlayer.stop()
            onBackgroundStopped()
        }
    }

    /**
     * Every index is playable exactly when background sound is enabled in config.
     */
    override fun shouldPlay(index: Int): Boolean {
        return config.backgroundEnabled
    }

    /**
     * The scene id is read from preferences at call time rather than from config; the result is
     * null when findScene() finds neither the id nor its fallback.
     */
    override fun createMediaSource(index: Int): MediaSource? {
        val sceneId = preferences[MeditationPrefs.instance.soundSceneIdPref]
        val scene = findScene(this, sceneId)
        return scene?.toMediaSource(SceneFileManager.get(this), sourceFactory)
    }

    override fun isPlaybackActive(): Boolean {
        return super.isPlaybackActive()
    }

    /**
     * Each playback change re-evaluates the auto-stop timer.
     */
    override fun onPlaybackChanged(playing: Boolean) {
        super.onPlaybackChanged(playing)
        updateAutoStop()
    }

    /**
     * Does nothing unless IDLE. PLAYING is set before going foreground, so
     * updateOngoingNotification(), which checks isPlaying, re-posts the notification; the
     * background is only prepared when the base player is not already READY.
     */
    fun start() {
        if (playState != PlayState.IDLE) return
        playState = PlayState.PLAYING

        PlayingMode.setActive(PlayingMode.RELAX)

        startForeground(NOTIFICATION_ID_ONGOING, ongoingBuilder.build())

        updateOngoingNotification()

        if (exoPlayer.playbackState != Player.STATE_READY) {
            playBackground(false)
        }
    }

    /**
     * Setting IDLE first makes finishMeditation() skip its startOrResume(); the meditation then
     * ends with a fade and is reported as not completed.
     */
    fun stop() {
        if (playState == PlayState.IDLE) {
            return
        }
        playState = PlayState.IDLE

        stopBackground(false)
        stopMeditation(true)

        stopForeground(true)

        PlayingMode.setActive(null)
    }

    /**
     * Acts only from PLAYING; the background fades out and is paused, not stopped, so resume() can
     * continue it.
     */
    fun pause() {
        if (playState != PlayState.PLAYING) return
        playState = PlayState.PAUSED

        stopBackground(true)
    }

    /**
     * Acts only from PAUSED and passes resume=true, so an already prepared background player
     * continues instead of being prepared again.
     */
    fun resume() {
        if (playState != PlayState.PAUSED) return
        playState = PlayState.PLAYING

        playBackground(true)
    }

    /**
     * Does nothing while already PLAYING.
     */
    fun startOrResume() {
        if (playState == PlayState.IDLE) {
            start()
        } else if (playState == PlayState.PAUSED) {
            resume()
        }
    }

    /**
     * The session is started or resumed even when a meditation is already running; the call then
     * returns without touching it. A new meditation prepares its track from scratch, at the
     * fast-forward speed if requested.
     */
    fun startMeditation(album: Album, section: Section, resource: Resource, fastForward: Boolean) {
        startOrResume()

        if (relaxState != RelaxState.IDLE) return
        relaxState = RelaxState.RUNNING

        val info = MeditationInfo(Date(), album, section, resource)
        meditationInfo = info

        playMeditationPlayer(false, fastForward)

        Analytics.getInstance().logEvent("meditation_start", info.toEventParams())
    }

    /**
     * Always reported as not completed, so the progress sent is the current percent.
     */
    fun stopMeditation(fadeOut: Boolean) {
        finishMeditation(fadeOut, false)
    }

    /**
     * Pauses the session first, so background sound stops even when no meditation runs. With
     * fadeOut, keepPosition=true saves the position for resumeMeditation(); without it the player
     * is stopped and no position is saved there.
     */
    fun pauseMeditation(fadeOut: Boolean) {
        pause()
        if (relaxState != RelaxState.RUNNING) return
        relaxState = RelaxState.PAUSED

        stopMeditationPlayer(fadeOut, true)

        Analytics.getInstance().logEvent("meditation_pause", emptyMap())
    }

    /**
     * Resumes the session, then continues the track from savedPosition if one was saved.
     */
    fun resumeMeditation() {
        resume()
        if (relaxState != RelaxState.PAUSED) return
        relaxState = RelaxState.RUNNING

        playMeditationPlayer(true, false)

        Analytics.getInstance().logEvent("meditation_resume", emptyMap())
    }

    /**
     * Looks up the scene on a Kovenant background task and applies it on the UI thread. If the
     * service has been collected in the meantime, the task fails with InterruptedException and the
     * success block does not run.
     */
    private fun loadScene() {
        val weakThis by weakReferenceOf(this)
        task {
            val service = weakThis ?: throw InterruptedException()
            findScene(service, service.config.sceneId)
        }.successUi {
            weakThis?.scene = it
            updateOngoingNotification()
        }
    }

    /**
     * The title is always set, and the text only once a scene has loaded; the notification is
     * re-posted only while the session is not IDLE.
     */
    private fun updateOngoingNotification() {
        val scene = scene
        ongoingBuilder.setContentTitle(getString(R.string.stat_title_relax_ongoing))
        if (scene != null) ongoingBuilder.setContentText(scene.title?.getText(this))
        if (isPlaying) (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .notify(NOTIFICATION_ID_ONGOING, ongoingBuilder.build())
    }

    /**
     * Returns early when no meditation runs, so a second finish, such as STATE_ENDED after a stop,
     * does nothing.
     */
    private fun finishMeditation(fadeOut: Boolean, completed: Boolean) {
        if (relaxState == RelaxState.IDLE) {
            return
        }
        // Captured before stopping, because the stopped player is no longer READY and
        // currentPercent would then read 0.
        val realProgress = currentPercent
        stopMeditationPlayer(fadeOut, false)
        relaxState = RelaxState.IDLE

        val meditationInfo = this.meditationInfo
        if (meditationInfo != null && completed) {
            Analytics.getInstance().logEvent("meditation_finish", meditationInfo.toEventParams())
        } else {
            Analytics.getInstance().logEvent("meditation_stop", emptyMap())
        }

        this.meditationInfo = null

        // Sound playback is resumed after a finish unless stop() ended it, since pauseMeditation()
        // pauses it.
        if (playState != PlayState.IDLE) startOrResume()

        if (meditationInfo == null) return
        val api: MeditationApi = ApiClient.get(this).create(MeditationApi::class.java)
        val meditationCache = TideDatabase.get(this).recentAlbumDao()
        // Progress is sent as a whole percent, so 0.427 becomes 42, while a completed track always
        // sends 100; the server's answer replaces the album in the recent-album cache, and
        // failures are only logged.
        val progress = SectionProgressUpdate(if (!completed) (realProgress * 100).toInt() else 100, false)

        api.updateProgress(meditationInfo.albumId, meditationInfo.sectionId, progress)
                .awaitBody()
                .success {
                    meditationCache.insertAlbum(it)
                }.fail {
                    Logger.e(throwable = it)
                }
        // Runs right after the progress request is issued, without waiting for its result.
        setRelaxStateRecord(meditationInfo, completed)
    }

    /**
     * Builds a record with empty ids, the device id, and the start and end times, then posts it as
     * a sticky event so that subscribers registering later still receive it. Only completed
     * meditations go on to be cached, with a random UUID, and uploaded.
     */
    private fun setRelaxStateRecord(info: MeditationInfo, completed: Boolean) {
        val deviceId = DeviceIdProvider.getDeviceId(this)
        val item = MeditationRecord("", "", "Android", "2.8.0.5", deviceId,
                MeditationRecord.RecordData(info.albumId, info.sectionId, info.resource, true, info.createdAt, Date()))
        EventBus.getDefault().postSticky(MeditationStoppedEvent(info, item, completed))

        if (!completed) return

        task {
            val cache = TideDatabase.get(this).recentAlbumDao()
            // Only the first property is replaced, with a fresh random UUID; every other field is
            // copied unchanged.
            val record = item.copy(UUID.randomUUID().toString(), item.localId, item.clientPlatform, item.clientVersion, item.deviceId, item.data)
            try {
                cache.insertRecord(record)
            } catch (e: Exception) {
                // A record that could not be cached is still uploaded
            }
            record
        }.success {
            uploadEntity(it)
        }
    }

    private fun uploadEntity(item: MeditationRecord) {
        val api: MeditationApi = ApiClient.get(this).create(MeditationApi::class.java)
        val meditationCache = TideDatabase.get(this).recentAlbumDao()

        api.uploadRecord(item)
                .awaitBody()
                .success {
                    // The cached copy is replaced by the uploaded one only after a successful
                    // upload. On failure it stays in the cache as it was.
                    meditationCache.updateRecord(it)
                }
    }

    /**
     * Does nothing without meditationInfo. On resume it seeks once to savedPosition, clears it,
     * then plays. Otherwise it sets the speed before preparing, so the new track starts at that
     * speed, and prepares the album file for the resource.
     */
    private fun playMeditationPlayer(resume: Boolean, fastForward: Boolean) {
        meditationPlayer.cancelFade()
        val info = meditationInfo
        if (info != null) {
            if (resume) {
                if (savedPosition >= 0) {
                    meditationPlayer.exoPlayer.seekTo(savedPosition.coerceAtLeast(0L))
                    savedPosition = -1
                }
                meditationPlayer.play()
            } else {
                val resolver = SceneFileManager.get(this)

                if (fastForward) {
                    meditationPlayer.exoPlayer.setPlaybackParameters(PlaybackParameters(10f))
                } else {
                    meditationPlayer.exoPlayer.setPlaybackParameters(PlaybackParameters.DEFAULT)
                }
                meditationPlayer.prepare(sourceFactory.createMediaSource(
                        resolver.getAlbumMediaFile(info.albumId, info.resource).uri) as MediaSource)
            }
        }
    }

    /**
     * Without fadeOut the player stops at once. With fadeOut it acts only when READY: it saves or
     * clears the position, then fades to 0 over 500 ms before pausing or stopping. A player that
     * is not READY is left as it is.
     */
    private fun stopMeditationPlayer(fadeOut: Boolean, keepPosition: Boolean) {
        meditationPlayer.cancelFade()
        if (!fadeOut) {
            meditationPlayer.stop()
        } else if (meditationPlayer.playbackState == Player.STATE_READY) {
            savedPosition = if (keepPosition) currentPosition else -1
            meditationPlayer.fade(meditationPlayer.currentVolume, 0, 500L) {
                if (keepPosition) meditationPlayer.pause() else meditationPlayer.stop()
            }
        }
    }

    /**
     * The listener reads config, which is assigned further down; the player must exist before
     * loadScene()'s callback runs or any public method is called.
     */
    override fun onCreate() {
        super.onCreate()
        val player = AudioPlayer(this)
        player.exoPlayer.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                onChangeState(playWhenReady, playbackState)
            }

            override fun onSeekProcessed() {
                seeked = false
            }

            private fun onChangeState(playWhenReady: Boolean, playbackState: Int) {
                // Every state change re-applies the meditation volume; once the track actually
                // plays, the background fades from its current volume to its target over 500 ms.
                val flag = playWhenReady && playbackState == Player.STATE_READY
                player.volume = config.meditationVolume
                if (flag) {
                    backgroundPlayer.fade(backgroundPlayer.currentVolume, backgroundPlayer.volume, 500L, null)
                }

                // A track that reaches its end counts as a completed finish, without a fade.
                if (playbackState == Player.STATE_ENDED) {
                    finishMeditation(false, true)
                }
            }
        })
        meditationPlayer = player

        ongoingBuilder = ongoingBuilder()

        // Initialize config
        config = RelaxConfig().also {
            PreferenceApplier.applyPreferences(it, preferences)
        }

        loadScene()

        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * The system does not restart this service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_NOT_STICKY
    }

    /**
     * Unregisters first, so that no later preference change reaches the released player.
     */
    override fun onDestroy() {
        val prefs = preferences
        prefs.unregisterOnSharedPreferenceChangeListener(preferenceListener)

        meditationPlayer.release()
        super.onDestroy()
    }

    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        setPreferenceChanged(prefs, key)
    }

    /**
     * Checks again when it runs, so a timer that fires after playback became active again does
     * nothing.
     */
    private val autoStopTask = Runnable {
        if (isAutoStopEnabled() && !shouldKeepAlive()) {
            stop()
        }
    }

    // Pauses the meditation once a call is going on
    private inner class AudioModeChecker : Runnable {
        /**
         * Re-posts itself every 500 ms while relaxState is RUNNING; the relaxState setter removes
         * pending posts first, so only one chain runs. Once a call mode is seen it stops polling,
         * because pauseMeditation() moves relaxState to PAUSED.
         */
        override fun run() {
            if (relaxState != RelaxState.RUNNING) return
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (audioManager.mode != AudioManager.MODE_IN_CALL && audioManager.mode != AudioManager.MODE_IN_COMMUNICATION) {
                handler.postDelayed(this, 500)
                return
            }
            pauseMeditation(true)
        }
    }

    private val audioModeChecker = AudioModeChecker()

    /**
     * Returns false when auto-stop is off. While playback is active any pending stop is cancelled;
     * otherwise a stop is scheduled.
     */
    private fun updateAutoStop(): Boolean {
        if (!isAutoStopEnabled()) return false
        if (shouldKeepAlive()) {
            cancelAutoStop()
        } else {
            scheduleAutoStop()
        }
        return true
    }

    private fun isAutoStopEnabled(): Boolean {
        // A negative timeout disables auto-stop; 0 is allowed and becomes the short default in
        // scheduleAutoStop().
        return config.autoStopTimeout >= 0
    }

    private fun shouldKeepAlive(): Boolean {
        return isPlaybackActive()
    }

    /**
     * A timeout of 0 becomes 3000 ms. While a meditation is active the delay is stretched to the
     * remaining track plus 3 s: a timeout of 60000, a duration of 600000 and a position of 420000
     * give max(60000, 183000) = 183000 ms.
     */
    private fun scheduleAutoStop() {
        val timeout = with(config.autoStopTimeout) {
            if (this == 0L) {
                TimeUnit.SECONDS.toMillis(3L)
            } else {
                this
            }
        }
        var actualTimeout = timeout
        // Wait until the running meditation has ended
        if (relaxState != RelaxState.IDLE) {
            val current = meditationPlayer.exoPlayer.duration
            val expected = meditationPlayer.exoPlayer.currentPosition
            if (current > 0L) {
                actualTimeout = max(timeout, current - expected + TimeUnit.SECONDS.toMillis(3))
            }
        }
        handler.postDelayed(autoStopTask, actualTimeout)
    }

    private fun cancelAutoStop() {
        handler.removeCallbacks(autoStopTask)
    }

    /**
     * start() and stop() call startForeground() and stopForeground() themselves.
     */
    override fun isForegroundManaged(): Boolean {
        return false
    }

    /**
     * Left empty because the ongoing notification is refreshed through
     * updateOngoingNotification().
     */
    override fun updateNotification() {
    }

    /**
     * Ignores keys outside the meditation prefix, and changes that leave config equal to a copy
     * taken before applying them.
     */
    private fun setPreferenceChanged(prefs: SharedPreferences, key: String) {
        if (!key.startsWith("tide.meditation.")) return
        val prev = config.copy()
        PreferenceApplier.applyPreferences(config, prefs)
        if (prev == config) return
        // The background plays only if it is enabled, the session is active and the meditation
        // state allows background sound; in every other case it is stopped.
        if (key == MeditationPrefs.instance.soundEnabledPref.key) {
            if (config.backgroundEnabled && isPlaying && relaxState.playBackgroundSound) {
                playBackground(false)
            } else {
                stopBackground(false)
            }
        } else if (key == MeditationPrefs.instance.soundSceneIdPref.key) {
            // Relax scene
            if (!isPlaying) return
            // Reloads the scene for the notification, then fades the background to 0 over 1500 ms
            // and afterwards either prepares the new scene or stops the player.
            loadScene()

            fadeBackground(backgroundPlayer.currentVolume, 0, 1500L) {
                if (isPlaying && relaxState.playBackgroundSound) {
                    playBackground(false)
                } else {
                    backgroundPlayer.stop()
                }
            }
        } else if (key == MeditationPrefs.instance.volumePref.key) {
            // If the background player is READY it fades to its new target over 300 ms; otherwise
            // the background is prepared again when the meditation volume is above 0.
            if (isPlaying && relaxState.playBackgroundSound) {
                if (exoPlayer.playbackState == Player.STATE_READY) {
                    fadeBackground(backgroundPlayer.currentVolume,
                            config.backgroundVolume(meditationPlayer.isPlaying), 300L)
                } else if (config.meditationVolume > 0) {
                    playBackground(false)
                }
            }
            // Fades a READY meditation track to the new meditation volume over 300 ms.
            if (relaxState.playBackgroundSound) {
                if (meditationPlayer.playbackState == Player.STATE_READY) {
                    meditationPlayer.fade(meditationPlayer.currentVolume, config.meditationVolume, 300L, null)
                } else if (config.meditationVolume > 0) {
                    playBackground(false)
                }
            }
        }
    }

    enum class PlayState {
        IDLE, PLAYING, PAUSED
    }

    /**
     * playBackgroundSound is false only for PAUSED, and the preference handling checks it before
     * starting background sound.
     */
    enum class RelaxState(val playBackgroundSound: Boolean) {
        IDLE(true), RUNNING(true), PAUSED(false)
    }

    /**
     * Parcels createdAt as a Serializable, followed by album, section and resource;
     * createFromParcel reads them back in that same order, so the two must change together.
     */
    data class MeditationInfo(val createdAt: Date, val album: Album, val section: Section,
                              val resource: Resource) : Parcelable {

        val albumId: String
            get() = album.id

        val sectionId: String
            get() = section.id

        /**
         * Names are resolved for the zh-Hans locale; languages.first() throws when the resource
         * lists no language.
         */
        fun toEventParams(): Map<String, String> {
            return mapOf(
                    "album" to album.id,
                    "section" to section.id,
                    "duration" to resource.duration.toString(),
                    "language" to resource.languages.first(),
                    "name" to "${album.name.resolve("zh-Hans")}/" +
                            "${section.name.resolve("zh-Hans")}")
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(createdAt)
            album.writeToParcel(dest, 0)
            section.writeToParcel(dest, 0)
            resource.writeToParcel(dest, 0)
        }

        companion object CREATOR : Parcelable.Creator<MeditationInfo> {
            override fun createFromParcel(source: Parcel): MeditationInfo {
                return MeditationInfo(source.readSerializable() as Date,
                        Album.CREATOR.createFromParcel(source) as Album,
                        Section.CREATOR.createFromParcel(source) as Section,
                        Resource.CREATOR.createFromParcel(source) as Resource)
            }

            override fun newArray(size: Int): Array<MeditationInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {

        private const val NOTIFICATION_ID_ONGOING = 40

        private const val NOTIFICATION_CHANNEL_MAIN = "main"

        /**
         * Queries the database on the calling thread; it returns null only when neither the id nor
         * the fallback scene exists.
         */
        fun findScene(context: Context, sceneId: String): Scene? {
            return TideDatabase.get(context).sceneDao().run {
                // Falls back to the "focus" scene
                getById(sceneId) ?: findByName("focus")
            }
        }

        /**
         * Defined as an extension so that the service is the context; the notification is ongoing,
         * alerts only once, and opens RelaxActivity when tapped.
         */
        fun RelaxService.ongoingBuilder(): NotificationCompat.Builder {
            return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_MAIN)
                    .setPriority(0)
                    .setShowWhen(false)
                    .setSmallIcon(R.drawable.ic_stat_tide)
                    .setColor(ContextCompat.getColor(this, R.color.TideRed))
                    .setCategory("status")
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setVisibility(1)
                    .setContentIntent(PendingIntent.getActivity(this, 0,
                            Intent(this, RelaxActivity::class.java), 0))
        }
    }
}
