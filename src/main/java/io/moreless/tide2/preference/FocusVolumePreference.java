/*
 * A volume preference for focus sessions that sends volume changes either to the running focus
 * timer service or to a local preview player. When the dialog opens, no timer is running, and the
 * player is not in playback state 3, it loads the selected scene from the database on a background
 * task and plays it through the preview player on the UI thread. Closing the dialog fades that
 * player out and stops it. onInitialize creates the player and media source factory and onRelease
 * releases the player, so the dialog callbacks depend on onInitialize having run.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.util.AttributeSet;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import io.moreless.tide.core.Playback.PlayState;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.common.player.TidePlayer;
import io.moreless.tide2.config.SceneFileManager;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.extension.WeakReferenceDelegateKt;
import io.moreless.tide2.extension.player.PlayerExtensionsKt;
import io.moreless.tide2.extension.support.ImageSources;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.service.FocusTimerService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class FocusVolumePreference extends VolumePreference {

    /**
     * The property descriptor that EntityLoader and EntityApplier pass to
     * WeakReferenceDelegate.getValue when reading the preference back.
     */
    static final KProperty[] delegatedProperties = {Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinClass(FocusVolumePreference.class), "weakFragment", "<v#0>"))};
    private TidePlayer tidePlayer;
    private com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory mediaSourceFactory;

    public FocusVolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDialogShown(VolumePreference.VolumeDialogFragment fragment) {
        FragmentActivity host = fragment.getActivity();
        // This check, and the same check in onVolumeChanged and onVolumeReset, makes the callback
        // do nothing unless the host is a FocusActivity.
        FocusActivity activity = (FocusActivity) (!(host instanceof FocusActivity) ? null : host);
        if (activity != null) {
            FocusTimerService service = activity.getService();
            PlayState play = service != null ? service.timerStatusRaw() : null;
            // The running focus timer plays the sound itself.
            if (play == PlayState.RUNNING) {
                return;
            }
            // Also returns without loading when the player reports playback state 3.
            if (tidePlayer.getPlayer().getPlaybackState() == 3) {
                return;
            }
            // getVolume() is scaled to a percentage and truncated, so 0.5 becomes 50.
            tidePlayer.setTargetVolume((int) (getVolume() * 100));
            // Load the selected scene in the background and play it as a preview.
            WeakReferenceDelegate weakFragment = WeakReferenceDelegateKt.weakReferenceOf(this);
            KProperty property = delegatedProperties[0];
            // successUi runs the applier on the UI thread only when the task succeeds. A failed
            // load, such as a collected preference, no context or a missing scene, plays nothing.
            KovenantUiApi.successUi(KovenantApi.task(new EntityLoader(weakFragment, property)),
                    new EntityApplier(weakFragment, property));
        }
    }

    @Override
    protected void onDialogDismissed(VolumePreference.VolumeDialogFragment fragment) {
        final class FadeOutCallback implements Function1<Boolean, Unit> {
            @Override
            public Unit invoke(Boolean finished) {
                onFadeComplete(finished);
                return Unit.INSTANCE;
            }

            public final void onFadeComplete(boolean finished) {
                // Stops the player whether or not the fade finished.
                tidePlayer.stop(false);
            }
        }

        // Fade out over half a second before stopping the preview.
        tidePlayer.fadeVolume(tidePlayer.getPlayerVolume(), 0, 500L, new FadeOutCallback());
    }

    @Override
    protected void onVolumeChanged(VolumePreference.VolumeDialogFragment fragment, float newVal) {
        FragmentActivity host = fragment.getActivity();
        FocusActivity activity = (FocusActivity) (!(host instanceof FocusActivity) ? null : host);
        if (activity != null) {
            FocusTimerService service = activity.getService();
            PlayState play = service != null ? service.timerStatusRaw() : null;
            // While the timer runs, the service takes the raw fraction. Otherwise the preview
            // player's target and current volumes both take the percentage.
            if (play == PlayState.RUNNING) {
                FocusTimerService service2 = activity.getService();
                if (service2 != null) {
                    service2.setVolumeFraction(newVal);
                }
            } else {
                // 0.25 becomes 25.
                int volume = (int) (newVal * (float) 100);
                tidePlayer.setTargetVolume(volume);
                tidePlayer.setPlayerVolume(volume);
            }
        }
    }

    @Override
    protected void onVolumeReset(VolumePreference.VolumeDialogFragment fragment) {
        FragmentActivity host = fragment.getActivity();
        FocusActivity activity = (FocusActivity) (!(host instanceof FocusActivity) ? null : host);
        if (activity != null) {
            FocusTimerService service = activity.getService();
            PlayState play = service != null ? service.timerStatusRaw() : null;
            if (play == PlayState.RUNNING) {
                FocusTimerService service2 = activity.getService();
                if (service2 != null) {
                    // Reset passes NaN as the fraction to a running timer. When no timer runs,
                    // reset does nothing here.
                    service2.setVolumeFraction(kotlin.jvm.internal.FloatCompanionObject.INSTANCE.getNaN());
                }
            }
        }

    }

    @Override
    protected void onRelease() {
        // The player is released before the base class's own release.
        tidePlayer.release();
        super.onRelease();
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        Context context = getContext();
        // Initialization cannot continue without a context.
        if (context == null) {
            throw new NullPointerException();
        }

        tidePlayer = new TidePlayer(context, new Handler(Looper.getMainLooper()));
        // The applier builds the scene's media source from this HTTP-backed factory.
        mediaSourceFactory = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(PlayerExtensionsKt.createHttpDataSourceFactory$default(getContext(), null, 2, null));
    }

    /** Loads the scene selected in the focus preferences; holds the preference only weakly. */
    private static final class EntityLoader implements Function0<Scene> {
        private final WeakReferenceDelegate weakFragment;
        private final KProperty property;

        EntityLoader(WeakReferenceDelegate weakFragment, KProperty property) {
            this.weakFragment = weakFragment;
            this.property = property;
        }

        @Override
        public Scene invoke() {
            return loadEntity();
        }

        public final Scene loadEntity() {
            // If the preference has been collected or has no context, an InterruptedException is
            // thrown unchecked, so the task fails and the applier never runs.
            FocusVolumePreference f = (FocusVolumePreference) weakFragment.getValue(null, property);
            if (f == null) {
                throw EntityLoader.<RuntimeException>sneakyThrow(new InterruptedException());
            }
            Context context = f.getContext();
            if (context == null) {
                throw EntityLoader.<RuntimeException>sneakyThrow(new InterruptedException());
            }
            // The scene id comes from the focus preferences' scene id entry, and the lookup below
            // runs on the background task.
            String sceneId = (String) org.mariotaku.kpreferences.KPreferencesKt.get(SharedPreferencesHolder.getPreferences(context),
                    AppPrefs.FocusPrefs.instance.getSceneIdPref());
            Scene scene = TideDatabase.getInstance(context).sceneDao().getById(sceneId);
            // A missing scene fails the task with a NullPointerException, so nothing is played.
            if (scene == null) {
                throw new NullPointerException();
            }
            return scene;
        }

        // Throws a checked exception without declaring it, so the background task fails.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /** Plays the loaded scene if the preference is still alive. */
    private static final class EntityApplier implements Function1<Scene, Unit> {
        private final WeakReferenceDelegate weakFragment;
        private final KProperty property;

        EntityApplier(WeakReferenceDelegate weakFragment, KProperty property) {
            this.weakFragment = weakFragment;
            this.property = property;
        }

        @Override
        public Unit invoke(Scene entity) {
            applyEntity(entity);
            return Unit.INSTANCE;
        }

        public final void applyEntity(Scene entity) {
            FocusVolumePreference f = (FocusVolumePreference) weakFragment.getValue(null, property);
            // If the preference has been collected by now, the loaded scene is dropped.
            if (f != null) {
                TidePlayer player = f.tidePlayer;
                Context context = f.getContext();
                // Builds a media source from the scene, the scene file manager and the
                // preference's factory, then plays it.
                player.playMedia(ImageSources.toAlbumSource(entity, SceneFileManager.Companion.getInstance(context), f.mediaSourceFactory));
            }
        }
    }
}
