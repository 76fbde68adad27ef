/*
 * Gives EventBus a prebuilt table of which methods on each app class handle which event type, so
 * registering an instance finds its handlers by lookup. The static block fills a single map keyed
 * by subscriber class, and getSubscriberInfo only reads that map. MeditationFragment's RelaxState
 * and MeditationStoppedEvent handlers are sticky, so on registration it also receives the latest
 * sticky-posted event of each type. Several event types reach many classes; the entries below note
 * where one post fans out and where the same event uses different method names.
 */
package io.moreless.tide2.extension.subscriber;

import io.moreless.tide2.activity.BreathActivity;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.activity.SleepActivity;
import io.moreless.tide2.activity.lock.FocusLockActivity;
import io.moreless.tide2.activity.lock.SleepLockActivity;
import io.moreless.tide2.model.event.BreathConfigChangedEvent;
import io.moreless.tide2.model.event.BreathRecordSavedEvent;
import io.moreless.tide2.event.EventKeys;
import io.moreless.tide2.event.EventNames;
import io.moreless.tide2.event.FocusConfigChangeEvent;
import io.moreless.tide2.model.event.FocusDataSyncEvent;
import io.moreless.tide2.event.FocusSceneEvent;
import io.moreless.tide2.event.FocusStateChangeEvent;
import io.moreless.tide2.event.LoginCompleteEvent;
// import io.moreless.tide2.data.event.MemberPurchaseEvent;
import io.moreless.tide2.event.PaymentResultEvent;
import io.moreless.tide2.event.ProfileUpdatedEvent;
import io.moreless.tide2.event.SceneDeletedEvent;
import io.moreless.tide2.event.SceneDownloadEvent;
import io.moreless.tide2.event.SessionStatusEvent;
import io.moreless.tide2.model.event.SleepConfigChangedEvent;
import io.moreless.tide2.model.event.SleepDataSyncEvent;
import io.moreless.tide2.model.event.SleepRecordInsertedEvent;
import io.moreless.tide2.model.event.SleepSceneChangedEvent;
// import io.moreless.tide2.data.event.SleepStateChangeEvent;
import io.moreless.tide2.event.SoundDemoPlaybackStateEvent;
import io.moreless.tide2.fragment.account.SecurityFragment;
import io.moreless.tide2.fragment.account.VerifyCodeFragment;
import io.moreless.tide2.fragment.account.login.LoginVerifyCodeFragment;
import io.moreless.tide2.fragment.profile.ProfileFragment;
import io.moreless.tide2.fragment.breath.BreathModeFragment;
import io.moreless.tide2.fragment.breath.BreathReportFragment;
import io.moreless.tide2.fragment.focus.FocusSettingsFragment;
import io.moreless.tide2.fragment.focus.FocusTimerFragment;
import io.moreless.tide2.fragment.home.HomeMenuFragment;
import io.moreless.tide2.fragment.sleep.SleepFragment;
import io.moreless.tide2.fragment.sleep.SleepReportFragment;
import io.moreless.tide2.fragment.sleep.SleepSettingsFragment;
import io.moreless.tide2.fragment.sleep.SleepWakeFragment;
import io.moreless.tide2.preference.scene.ListScenePreference;
import io.moreless.tide2.react.module.AccountModule;
// import io.moreless.tide2.react.module.FocusScenePlayingModule;
// import io.moreless.tide2.react.module.PurchaseModule;
// import io.moreless.tide2.react.module.SceneManagerModule;
// import io.moreless.tide2.react.module.SleepScenePlayingModule;
import io.moreless.tide2.relax.meditation.MeditationFragment;
import io.moreless.tide2.relax.model.MeditationStoppedEvent;
import io.moreless.tide2.scene.detail.SceneDetailFragment;
import io.moreless.tide2.scene.detail.SceneManagerFragment;
import io.moreless.tide2.service.BubbleModeService;
import io.moreless.tide2.service.RelaxService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps subscriber classes to their EventBus subscriber methods. */
public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Filled once during class initialization and only read afterward. Lookups match the exact
     * class, and EventBus asks again for each superclass because every entry sets the superclass
     * check.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough because every write happens in this static block, which runs
        // once during class initialization.
        SUBSCRIBER_INDEX = new HashMap<>();

        // Each entry gives the subscriber class, then true so EventBus also checks the index for
        // superclasses, then handlers found by method name plus event type when the class
        // registers. Renaming a handler or changing its parameter type without updating its entry
        // here breaks registration for that class. Entries with only a name and a type use POSTING
        // delivery and priority 0, and are not sticky.
        // Waiting in comments: the React Native modules (none exist) and the verify-code pair (nothing posts EventNames/EventKeys).
        putInfo(new SimpleSubscriberInfo(HomeMenuFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFocusDataSyncEvent", FocusDataSyncEvent.class),
            new SubscriberMethodInfo("onSleepDataSyncEvent", SleepDataSyncEvent.class),
            new SubscriberMethodInfo("onSessionChangedEvent", SessionStatusEvent.class),
        }));

        // SleepConfigChangedEvent goes to SleepActivity, SleepLockActivity, SleepFragment and
        // SleepSettingsFragment under three different method names (onSleepConfigChange,
        // onSleepConfigChangeEvent, onSleepConfigChanged). An entry cannot be copied between these
        // classes without changing the name.
        putInfo(new SimpleSubscriberInfo(SleepActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSleepConfigChange", SleepConfigChangedEvent.class),
        }));

        // ListScenePreference, MeditationFragment, SceneManagerFragment, SceneDetailFragment,
        // SleepWakeFragment and BubbleModeService all handle SceneDownloadEvent as
        // onSceneDownloadEvent, so one post reaches every registered instance of them.
        putInfo(new SimpleSubscriberInfo(ListScenePreference.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class),
        }));

        /*
        putInfo(new SimpleSubscriberInfo(LoginVerifyCodeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSendVerifyCodeRequest", EventNames.class),
            new SubscriberMethodInfo("onSendVerifyCodeResponse", EventKeys.class),
        }));

        putInfo(new SimpleSubscriberInfo(VerifyCodeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSendVerifyCodeRequest", EventNames.class),
            new SubscriberMethodInfo("onSendVerifyCodeResponse", EventKeys.class),
        }));
        */

        putInfo(new SimpleSubscriberInfo(MeditationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class),
            new SubscriberMethodInfo("onMeditationStateChanged", RelaxService.RelaxState.class, ThreadMode.POSTING, 0, true),
            new SubscriberMethodInfo("onMeditationFinishedEvent", MeditationStoppedEvent.class, ThreadMode.POSTING, 0, true),
        }));

        // Same single handler as ListScenePreference. The class still needs its own entry because
        // lookups match the exact class.
        putInfo(new SimpleSubscriberInfo(SceneManagerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class),
        }));

        // Both handlers are named onLoginCompleteEvent, so AccountModule needs one overload taking
        // LoginCompleteEvent and one taking SessionStatusEvent. The name together with the type
        // selects the method. SessionStatusEvent also reaches HomeMenuFragment's
        // onSessionChangedEvent.
        putInfo(new SimpleSubscriberInfo(AccountModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginCompleteEvent", LoginCompleteEvent.class),
            new SubscriberMethodInfo("onLoginCompleteEvent", SessionStatusEvent.class),
        }));

        // SleepLockActivity and SleepFragment list the same two handlers, so a sleep scene change
        // reaches both when both are registered.
        putInfo(new SimpleSubscriberInfo(SleepLockActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSleepSceneChangeEvent", SleepSceneChangedEvent.class),
            new SubscriberMethodInfo("onSleepConfigChangeEvent", SleepConfigChangedEvent.class),
        }));

        putInfo(new SimpleSubscriberInfo(SleepFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSleepSceneChangeEvent", SleepSceneChangedEvent.class),
            new SubscriberMethodInfo("onSleepConfigChangeEvent", SleepConfigChangedEvent.class),
        }));

        // ProfileUpdatedEvent reaches ProfileFragment and SecurityFragment, both through
        // onProfileChange.
        putInfo(new SimpleSubscriberInfo(ProfileFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onProfileChange", ProfileUpdatedEvent.class),
        }));

        // The handler name here is onBreathRecordInserted while the event is
        // BreathRecordSavedEvent. The entry has to match the method actually declared in the
        // class, not the event's name.
        putInfo(new SimpleSubscriberInfo(BreathReportFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBreathRecordInserted", BreathRecordSavedEvent.class),
        }));

        // SleepRecordInsertedEvent has only this subscriber in the index.
        putInfo(new SimpleSubscriberInfo(SleepReportFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSleepRecordInserted", SleepRecordInsertedEvent.class),
        }));

        // FocusTimerFragment and FocusLockActivity carry the same pair of focus handlers.
        putInfo(new SimpleSubscriberInfo(FocusTimerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFocusSceneChangeEvent", FocusSceneEvent.class),
            new SubscriberMethodInfo("onFocusConfigChangeEvent", FocusConfigChangeEvent.class),
        }));

        // FocusConfigChangeEvent reaches FocusActivity, FocusTimerFragment, FocusLockActivity and
        // FocusSettingsFragment. FocusSettingsFragment uses onFocusConfigChanged instead of
        // onFocusConfigChangeEvent.
        putInfo(new SimpleSubscriberInfo(FocusActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFocusConfigChangeEvent", FocusConfigChangeEvent.class),
        }));

        // BreathConfigChangedEvent reaches BreathModeFragment and BreathActivity under the same
        // method name.
        putInfo(new SimpleSubscriberInfo(BreathModeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBreathConfigChangeEvent", BreathConfigChangedEvent.class),
        }));

        // Identical to the FocusTimerFragment entry, kept separate because each class is looked up
        // on its own.
        putInfo(new SimpleSubscriberInfo(FocusLockActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFocusSceneChangeEvent", FocusSceneEvent.class),
            new SubscriberMethodInfo("onFocusConfigChangeEvent", FocusConfigChangeEvent.class),
        }));

        /*
        putInfo(new SimpleSubscriberInfo(PurchaseModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPaymentEvent", PaymentResultEvent.class),
            new SubscriberMethodInfo("onMemberPurchaseEvent", MemberPurchaseEvent.class),
        }));

        putInfo(new SimpleSubscriberInfo(FocusScenePlayingModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFocusStateChange", FocusStateChangeEvent.class),
            new SubscriberMethodInfo("onFocusSceneChange", FocusSceneEvent.class),
        }));

        putInfo(new SimpleSubscriberInfo(SleepScenePlayingModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSleepConfigChangeEvent", SleepConfigChangedEvent.class),
            new SubscriberMethodInfo("onSleepStateChangeEvent", SleepStateChangeEvent.class),
            new SubscriberMethodInfo("onSleepSceneChangeEvent", SleepSceneChangedEvent.class),
        }));

        putInfo(new SimpleSubscriberInfo(SceneManagerModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class),
        }));
        */

        putInfo(new SimpleSubscriberInfo(SceneDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class),
        }));

        // Its handler is onSleepConfigChanged, unlike the onSleepConfigChangeEvent used by the
        // sleep lock and sleep fragment entries.
        putInfo(new SimpleSubscriberInfo(SleepSettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSleepConfigChanged", SleepConfigChangedEvent.class),
        }));

        // The only focus subscriber whose config handler is named onFocusConfigChanged.
        putInfo(new SimpleSubscriberInfo(FocusSettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFocusConfigChanged", FocusConfigChangeEvent.class),
        }));

        // Same method name and event type as the BreathModeFragment entry.
        putInfo(new SimpleSubscriberInfo(BreathActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBreathConfigChangeEvent", BreathConfigChangedEvent.class),
        }));

        // This fragment handles only scene downloads.
        putInfo(new SimpleSubscriberInfo(SleepWakeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class),
        }));

        // Same handler name and event type as the ProfileFragment entry.
        putInfo(new SimpleSubscriberInfo(SecurityFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onProfileChange", ProfileUpdatedEvent.class),
        }));

        // BubbleModeService is the only class here subscribed to SoundDemoPlaybackStateEvent.
        // PlayerListener posts that event with true on state 3 with playWhenReady, and with false
        // on states 1 and 4.
        putInfo(new SimpleSubscriberInfo(BubbleModeService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSoundDemoPlaybackStateEvent", SoundDemoPlaybackStateEvent.class),
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class),
            new SubscriberMethodInfo("onSceneDeletedEvent", SceneDeletedEvent.class),
        }));

    }

    /**
     * Keyed by info.getSubscriberClass(). A second entry with the same key silently replaces the first, so each
     * subscriber class must appear only once.
     */
    private static void putInfo(SubscriberInfo info) {
        // Called only from the static block above, so the map is complete before any lookup.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns the entry for exactly this class, or null. On null, EventBus finds that class's
     * handlers by reflection instead, so a class without an entry still registers but costs a
     * method scan.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        }
        else {
            return null;
        }
    }
}
