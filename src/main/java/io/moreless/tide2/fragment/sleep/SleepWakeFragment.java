package io.moreless.tide2.fragment.sleep;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.binding.SleepSettingsWakeScenesBinding;
import io.moreless.tide2.binding.WakeSceneItemBinding;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.config.PlayerController;
import io.moreless.tide2.event.SceneDownloadEvent;
import io.moreless.tide2.extension.FragmentNavKt;
import io.moreless.tide2.fragment.BaseFragment;
import io.moreless.tide2.model.Account;
import io.moreless.tide2.model.ResultHolder;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.paging.TypeListLoader;
import io.moreless.tide2.service.SceneDownloaderService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.mariotaku.kpreferences.KPreferencesKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The wake-up sound page of the light wake-up settings: one card per wake-up scene (the stored ones first, then the
 * server's), in a pager with a tab per scene. A card previews the scene's demo, downloads it, or makes it the wake
 * scene the sleep plays before the alarm (tide.sleep.wake_scene_id); a member-only scene sends a non-member to member
 * landing instead.
 */
public final class SleepWakeFragment extends BaseFragment {
    private SleepSettingsWakeScenesBinding binding;
    private SceneAdapter adapter;
    private TypeListLoader loader;
    private PlayerController demoPlayer;
    // The scene whose demo is playing, if any.
    private String previewId;

    /**
     * The preview button's icon: stop while the demo plays or loads, else play.
     */
    public static int playIconFor(PlayerController.PlaybackState state) {
        switch (state == null ? 0 : PlaybackStateMapping.$SwitchMap$io$moreless$tide2$config$SoundPlayback$State[state.ordinal()]) {
            case 1:
            case 2:
                return R.drawable.ic_btn_sleep_settings_scene_item_stop;
            default:
                return R.drawable.ic_btn_sleep_settings_scene_item_play;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SleepSettingsWakeScenesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = requireContext();
        adapter = new SceneAdapter(new SceneActions());
        binding.setAdapter(adapter);
        binding.preferencesToolbar.setNavigationOnClickListener(v -> FragmentNavKt.popBackWhenReady(this));
        demoPlayer = new PlayerController(context, new Handler());
        loader = new TypeListLoader(context, "wakeup", null, null);
        loader.observe(getViewLifecycleOwner(), result -> {
            List<Scene> scenes = (List<Scene>) ((ResultHolder) result).getData();
            if (scenes != null) {
                adapter.setScenes(scenes);
            }
        });
        loader.reload();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        demoPlayer.stop(true);
        super.onDestroyView();
    }

    /** A download's progress shows on its card; a finished one lists the scenes again (now stored). Posted on the download's thread. */
    @Subscribe
    public final void onSceneDownloadEvent(SceneDownloadEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            adapter.setDownloadEvent(event);
            if (event.getState() == SceneDownloadEvent.DownloadState.FINISHED) {
                loader.reload();
            }
        });
    }

    private String getWakeSceneId() {
        return (String) KPreferencesKt.get(getPreferences(), AppPrefs.SleepPrefs.instance.getWakeSceneIdPref());
    }

    private static boolean isLocked(Scene scene) {
        Account account = Account.current();
        return scene.isMemberOnly() && !(account != null && account.getUser() != null && account.getUser().isVipActive());
    }

    /** What a card's buttons do (the card binding calls these with its scene). */
    public final class SceneActions {
        public final void onSceneSelected(Scene scene) {
            if (scene == null) {
                return;
            }
            if (isLocked(scene)) {
                onVipClick(scene);
                return;
            }
            KPreferencesKt.set(getPreferences(), AppPrefs.SleepPrefs.instance.getWakeSceneIdPref(), scene.getId());
            adapter.refresh();
        }

        public final void onVipClick(Scene scene) {
            MemberLandingActivity.Companion.startFromFragment(SleepWakeFragment.this, "sleep_wake_item_vip");
        }

        public final void onDownloadClick(Scene scene) {
            if (scene != null) {
                SceneDownloaderService.LAUNCHER.start(requireContext(), scene.getId(), scene.isFree(), false);
            }
        }

        public final void onPreviewClick(Scene scene) {
            if (scene == null) {
                return;
            }
            if (Objects.equals(scene.getId(), previewId)) {
                previewId = null;
                demoPlayer.stop(false);
            } else {
                previewId = scene.getId();
                demoPlayer.playScene(scene, true, false);
            }
            adapter.refresh();
        }
    }

    /**
     * One card per scene. A card's "selected" is a member-only scene a non-member can't use (it offers membership),
     * its "enabled" the scene in use as the wake scene (else it offers to use it).
     */
    public final class SceneAdapter extends PagerAdapter {
        private final SceneActions actions;
        private final List<Scene> scenes = new ArrayList<>();
        private final SparseArray<WakeSceneItemBinding> cards = new SparseArray<>();

        SceneAdapter(SceneActions actions) {
            this.actions = actions;
        }

        final void setScenes(List<Scene> items) {
            scenes.clear();
            scenes.addAll(items);
            notifyDataSetChanged();
        }

        /** Binds every card again (the wake scene or the preview changed). */
        final void refresh() {
            for (int i = 0; i < cards.size(); i++) {
                bind(cards.valueAt(i), scenes.get(cards.keyAt(i)));
            }
        }

        final void setDownloadEvent(SceneDownloadEvent event) {
            for (int i = 0; i < cards.size(); i++) {
                if (Objects.equals(scenes.get(cards.keyAt(i)).getId(), event.getId())) {
                    cards.valueAt(i).setPreferences(event);
                    cards.valueAt(i).executePendingBindings();
                }
            }
        }

        private void bind(WakeSceneItemBinding card, Scene scene) {
            card.setSelected(isLocked(scene));
            card.setEnabled(Objects.equals(scene.getId(), getWakeSceneId()));
            card.setSettings(Objects.equals(scene.getId(), previewId) ? PlayerController.PlaybackState.PLAYING
                    : PlayerController.PlaybackState.IDLE);
            card.executePendingBindings();
        }

        @Override
        public int getCount() {
            return scenes.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WakeSceneItemBinding card = WakeSceneItemBinding.inflate(LayoutInflater.from(container.getContext()), container, true);
            card.setViewModel(actions);
            card.setItem(scenes.get(position));
            cards.put(position, card);
            bind(card, scenes.get(position));
            return card;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((WakeSceneItemBinding) object).getRoot());
            cards.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((WakeSceneItemBinding) object).getRoot();
        }

        @Override
        public int getItemPosition(Object object) {
            // The list is replaced as a whole: every card is made again.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            TextValue name = scenes.get(position).getName();
            return name != null ? name.resolveString(requireContext()) : null;
        }
    }
}
