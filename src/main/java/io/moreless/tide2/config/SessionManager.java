/*
 * Holds the signed-in user and session cookie in memory, mirrored into shared preferences, and
 * runs the network and database work around them. Each setter writes through to preferences, and
 * setUser also posts a SessionStatusEvent carrying the new and previous user. saveSession fills
 * the session; clearSession and validateSession empty it and wipe local tables on a background
 * task; refreshUser and syncScenes pull server state into the database. Without a cookie,
 * refreshUser and syncScenes return an already-failed promise with SessionMissingError instead of
 * calling the network. One instance per application is obtained through the Companion's factory.
 */
package io.moreless.tide2.config;

import android.content.Context;
import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.tencent.tauth.Tencent;

import io.moreless.tide2.AppSettings;
import io.moreless.tide2.R;
import io.moreless.tide2.api.AccountApi;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.DailyPicApi;
import io.moreless.tide2.api.UserActivityApi;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.common.application.ApplicationBoundFactory;
import io.moreless.tide2.common.worker.SceneUpdaterWorker;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.error.SessionMissingError;
import io.moreless.tide2.extension.CallExtKt;
import io.moreless.tide2.extension.DateExtensionsKt;
import io.moreless.tide2.extension.PreferenceGroupExtensions;
import io.moreless.tide2.extension.ViewStateChecksKt;
import io.moreless.tide2.model.IntStatus;
import io.moreless.tide2.model.User;
import io.moreless.tide2.event.SessionStatusEvent;
import io.moreless.tide2.service.DailyWallpaperService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public final class SessionManager {

    /**
     * Application-scoped factory that both getInstance and get delegate to.
     */
    public static final Companion Companion = new Companion(null);
    private final Application application;
    /**
     * Obtained once from SharedPreferencesHolder; user, cookie, tier and the used-breath flag are
     * all read from and written to it.
     */
    private final SharedPreferences preferences;
    /**
     * Null means no session: refreshUser and syncScenes then fail at once, and validateSession
     * skips the logout call.
     */
    private String cookie;
    private User user;
    // Strong reference, since shared preferences hold their listeners only weakly.
    private SharedPreferences.OnSharedPreferenceChangeListener debugModeListener;

    public SessionManager(Application application) {
        this.application = application;
        this.preferences = SharedPreferencesHolder.INSTANCE.get(this.application);
        // Outside the internal channel no listener is registered and debugModeListener stays null.
        if (ChannelConfig.instance.isInternalChannel()) {
            this.preferences.registerOnSharedPreferenceChangeListener(this.debugModeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    // Reload the stored session when the debug mode preference changes
                    if (Intrinsics.areEqual(key, AppPrefs.instance.getDebugModePref().getKey())) {
                        // Re-reads cookie and user through the select*Pref lookups, which take the
                        // application and are evaluated again after the switch; going through the
                        // setters also writes the values back and posts a SessionStatusEvent.
                        setCookieFrom(SessionManager.this,
                                org.mariotaku.kpreferences.KPreferencesKt.get(getPreferences(SessionManager.this),
                                        AppPrefs.SessionPrefs.instance.selectCookiesPref(getApplication(SessionManager.this))));
                        setUserFrom(SessionManager.this,
                                org.mariotaku.kpreferences.KPreferencesKt.get(getPreferences(SessionManager.this),
                                        AppPrefs.SessionPrefs.instance.selectUserPref(getApplication(SessionManager.this))));
                    }
                }
            });
        }
        // Initial load runs after the listener is registered; either value may be null when
        // nothing is stored.
        this.cookie = org.mariotaku.kpreferences.KPreferencesKt.get(this.preferences, AppPrefs.SessionPrefs.instance.selectCookiesPref(this.application));
        this.user = org.mariotaku.kpreferences.KPreferencesKt.get(this.preferences, AppPrefs.SessionPrefs.instance.selectUserPref(this.application));
    }

    /**
     * These static accessors let the listener and the local lambda classes below reach the private
     * fields and setters.
     */
    public static final Application getApplication(SessionManager sessionManager) {
        return sessionManager.application;
    }

    public static final void setUserFrom(SessionManager sessionManager, User user) {
        sessionManager.setUser(user);
    }

    public static final void setCookieFrom(SessionManager sessionManager, String cookie) {
        sessionManager.setCookie(cookie);
    }

    public static final SharedPreferences getPreferences(SessionManager sessionManager) {
        return sessionManager.preferences;
    }

    public final String getCookie() {
        return this.cookie;
    }

    /**
     * Writes through to preferences on every change, including the null stored by clearSession.
     */
    private void setCookie(String cookie) {
        this.cookie = cookie;
        org.mariotaku.kpreferences.KPreferencesKt.set(this.preferences,
                AppPrefs.SessionPrefs.instance.selectCookiesPref(this.application),
                cookie);
    }

    public final User getUser() {
        return this.user;
    }

    /**
     * Keeps the previous user before overwriting so SessionStatusEvent subscribers get both old
     * and new; clearing with null still posts an event.
     */
    public void setUser(User user) {
        User previousUser = this.user;
        this.user = user;
        org.mariotaku.kpreferences.KPreferencesKt.set(this.preferences,
                AppPrefs.SessionPrefs.instance.selectUserPref(this.application),
                user);
        EventBus.getDefault().post(new SessionStatusEvent(user, previousUser));

    }

    /**
     * Reads the plus-upgrade status preference and unboxes it; refreshUser overwrites it from the
     * server's activity status.
     */
    public final int getTier() {
        return ((Number)
                org.mariotaku.kpreferences.KPreferencesKt.get(this.preferences, (org.mariotaku.kpreferences.KPreferenceKey) AppPrefs.SessionPrefs.instance.getPlusUpgradeStatusPref())).intValue();
    }

    public final void setTier(int i) {
        org.mariotaku.kpreferences.KPreferencesKt.set(this.preferences, (org.mariotaku.kpreferences.KPreferenceKey) AppPrefs.SessionPrefs.instance.getPlusUpgradeStatusPref(), Integer.valueOf(i));
    }

    /**
     * Sets only the user: unlike saveSession, the cookie, AppSettings and sync are left untouched.
     */
    public final void login(User user) {
        setUser(user);
    }

    /**
     * When bit value 4 is set in mask, sessionToken is replaced by null; marker is ignored. For
     * example, mask 4 passes null whatever token is given, mask 0 passes the token.
     */
    public static void saveSession$default(SessionManager sessionManager, User user, String cookie, String sessionToken, int mask, Object marker) {
        sessionManager.saveSession(user, cookie, (mask & 4) != 0 ? (String) null : sessionToken);
    }

    /**
     * Stores user and cookie first, then the AppSettings session keyed by the user's id, and
     * starts syncAll last; user must be non-null since getUserId is called on it.
     */
    public final void saveSession(final User user, String cookie, String sessionToken) {
        setUser(user);
        setCookie(cookie);
        if (sessionToken != null) {
            AppSettings.Companion.getInstance().setSession(sessionToken, user.getUserId());
        } else {
            AppSettings.Companion.getInstance().setSession(null, user.getUserId());
        }
        SyncManager.Companion.getInstance(this.application).syncAll();
    }

    /**
     * Clears AppSettings and the local session, then, once the local wipe finishes, calls logout
     * with the cookie held before clearing. The promise resolves true when there was no cookie or
     * the response was successful, false on an unsuccessful response, and fails on a thrown
     * exception, which SessionErrorLogger logs.
     */
    public final Promise<Boolean, Exception> validateSession() {
        AppSettings.Companion.getInstance().clearSession();
        // Must be read here: clearSession at the return sets this.cookie to null before the check
        // runs.
        final String token = this.cookie;
        final class SessionCheck extends Lambda implements Function1 {
            @Override
            public Object invoke(Object obj) {
                return check((Unit) obj);
            }

            public final boolean check(Unit it) {
                try {
                    // No cookie means there is nothing to log out from, so the check counts as
                    // passed.
                    if (token == null) {
                        return true;
                    }
                    // Blocking Retrofit call, made inside the then callback rather than on the
                    // caller's thread.
                    Response<ResponseBody> response = ApiClient.FACTORY.obtain(SessionManager.getApplication(SessionManager.this))
                            .createWithAuth(AccountApi.class, token).logout().execute();
                    return response.isSuccessful();
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            SessionCheck() {
                super(1);
            }

            // Rethrows checked exceptions unchanged so that the promise fails with them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        // The fail handler only logs; the returned promise still carries the failure to callers.
        return KovenantApi.then(clearSession(), new SessionCheck()).fail(SessionErrorLogger.instance);
    }

    /**
     * User, cookie and preference keys are cleared synchronously on the caller's thread, so
     * getUser and getCookie return null as soon as this returns; only the database wipe runs as a
     * task.
     */
    public final Promise<Unit, Exception> clearSession() {
        setUser(null);
        setCookie(null);
        // Removes every remaining key starting with the session prefix, beyond the two already
        // cleared by the setters.
        PreferenceGroupExtensions.removeKeysWithPrefix(this.preferences, "tide.session.");
        Tencent tencent = Tencent.createInstance(this.application.getString(R.string.qq_app_id), this.application);
        // The Tencent SDK is logged out only while it still holds a valid session.
        if (tencent.isSessionValid()) tencent.logout(this.application);
        final class ClearLocalDataAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                clearAll();
                return Unit.INSTANCE;
            }

            /**
             * Runs as a Kovenant task; an exception from any DAO call skips the deletes after it
             * and reaches ClearSessionErrorLogger through the promise.
             */
            public final void clearAll() {
                TideDatabase database = TideDatabase.Companion.getInstance(SessionManager.getApplication(SessionManager.this));
                database.sleepRecordDao().deleteAll();
                database.albumPicker().clear();
                database.focusRecordDao().deleteAll();
                database.dailyPicBaseDao().clearLiked();
                database.dailyPicDao().deleteAll();
                database.recentAlbumDao().clear();
                database.recentAlbumDao().clearAll();
                database.recentAlbumDao().deleteAll();
                database.sceneDao().deleteAll();
                database.sceneDao().clear();
                database.breathRecordDao().clear();
                database.picRecordDao().clear();
            }

            ClearLocalDataAction() {
                super(0);
            }
        }
        // Callers can chain on the returned promise, as validateSession does, to act after the
        // wipe completes.
        return KovenantApi.task(new ClearLocalDataAction()).fail(ClearSessionErrorLogger.instance);
    }

    /**
     * True only when both the user and cookie keys exist in preferences, whatever the in-memory
     * fields hold.
     */
    public final boolean isSetUp() {
        return org.mariotaku.kpreferences.KPreferencesKt.contains(this.preferences, AppPrefs.SessionPrefs.instance.selectUserPref(this.application))
                && org.mariotaku.kpreferences.KPreferencesKt.contains(this.preferences, AppPrefs.SessionPrefs.instance.selectCookiesPref(this.application));
    }

    /**
     * With a cookie, it starts several independent requests and returns only the promise for the
     * user profile; purchased scenes, tier and the breath flag are updated alongside, and their
     * failures never reach the returned promise.
     */
    public final Promise<User, Exception> refreshUser() {
        String cookie = this.cookie;
        if (cookie != null) {
            final AccountApi accountApi = ApiClient.FACTORY.obtain(this.application)
                    .createWithAuth(AccountApi.class, cookie);
            UserActivityApi activityApi = ApiClient.FACTORY.obtain(this.application)
                    .createWithAuth(UserActivityApi.class, cookie);
            TideDatabase tideDatabase = TideDatabase.Companion.getInstance(this.application);
            // Not chained to the result: purchased scene ids replace the local scene flags through
            // SaveScenesAction, and failures are only logged.
            KovenantApi.then(CallExtKt.awaitBody(activityApi.getPurchasedSceneIds()),
                    new SaveScenesAction(tideDatabase.sceneDao()))
                    .fail(RefreshErrorLogger.instance);
            final class SessionStatusHandler extends Lambda implements Function1 {
                @Override
                public Object invoke(Object obj) {
                    invoke((IntStatus) obj);
                    return Unit.INSTANCE;
                }

                public final void invoke(IntStatus it) {
                    SessionManager.this.setTier(it.getStatus());
                }

                SessionStatusHandler() {
                    super(1);
                }
            }
            // Only a success handler is attached, so a failed status request leaves the stored
            // tier unchanged.
            CallExtKt.awaitBody(activityApi.getActivityStatus("tide_plus_1m"))
                    .success(new SessionStatusHandler());
            // The migration check runs only while the used-breath flag is false; a true result is
            // stored and stops later checks, while a false one keeps them running on each refresh.
            if (!((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(this.preferences,
                    (org.mariotaku.kpreferences.KPreferenceKey) AppPrefs.SessionPrefs.instance.getUsedBreathBeforePref()))) {
                final class SyncPlusFlagHandler extends Lambda implements Function1 {
                    @Override
                    public Object invoke(Object obj) {
                        invoke(((Boolean) obj).booleanValue());
                        return Unit.INSTANCE;
                    }

                    public final void invoke(boolean it) {
                        org.mariotaku.kpreferences.KPreferencesKt.set(SessionManager.getPreferences(SessionManager.this),
                                (org.mariotaku.kpreferences.KPreferenceKey) AppPrefs.SessionPrefs.instance.getUsedBreathBeforePref(),
                                Boolean.valueOf(it));
                    }

                    SyncPlusFlagHandler() {
                        super(1);
                    }
                }
                // The DAO query runs as a background task, and successUi stores its result on the
                // UI thread.
                KovenantUiApi.successUi(KovenantApi.task(new MigrationDueCheck(tideDatabase)),
                        new SyncPlusFlagHandler());
            }
            // Queues a one-off SceneUpdaterWorker on every refresh that has a cookie, without
            // waiting for the profile request.
            WorkManager workManager = WorkManager.getInstance();
            workManager.enqueue(new OneTimeWorkRequest.Builder(SceneUpdaterWorker.class).build());
            final class ComponentToggle extends Lambda implements Function1 {
                @Override
                public Object invoke(Object obj) {
                    invoke((User) obj);
                    return Unit.INSTANCE;
                }

                /**
                 * Enables or disables DailyWallpaperService to match the status derived from the
                 * fetched user.
                 */
                public final void invoke(User it) {
                    PackageManager packageManager = SessionManager.getApplication(SessionManager.this).getPackageManager();
                    // 1 = COMPONENT_ENABLED_STATE_ENABLED, 2 = COMPONENT_ENABLED_STATE_DISABLED; flag 1 = DONT_KILL_APP
                    int state = ViewStateChecksKt.getStatus(it).isEnabled() ? 1 : 2;
                    packageManager.setComponentEnabledSetting(new ComponentName(SessionManager.getApplication(SessionManager.this), DailyWallpaperService.class), state, 1);
                }

                ComponentToggle() {
                    super(1);
                }
            }
            final class UserSetter extends Lambda implements Function1 {
                @Override
                public Object invoke(Object obj) {
                    invoke((User) obj);
                    return Unit.INSTANCE;
                }

                public final void invoke(User it) {
                    SessionManager.this.login(it);
                }

                UserSetter() {
                    super(1);
                }
            }
            // ComponentToggle is attached with success and UserSetter with successUi, so login and
            // its SessionStatusEvent run on the UI thread; the returned promise resolves with the
            // fetched User.
            return KovenantUiApi.successUi(CallExtKt.awaitBody(accountApi.getSelf())
                    .success(new ComponentToggle()), new UserSetter());
        }
        // Already-failed promise, so callers' fail handlers run without any network call.
        return Promise.Companion.ofFail(new SessionMissingError(), Kovenant.INSTANCE.getContext());
    }

    /**
     * True only for a stored user with an active vip whose expiry is on or before a fixed cutoff
     * date, a premium type other than 4, and a stored tier of 1; a missing user or vip gives
     * false.
     */
    public final boolean isLegacyUser() {
        User it = this.user;
        if (it == null) return false;
        User.Vip vip = it.getVip();
        if (vip == null) return false;
        return vip.isActive()
                && vip.getExpiredAt().compareTo(DateExtensionsKt.parseGregorianDate("2019-03-22")) <= 0
                && it.getPremiumType() != 4
                && getTier() == 1;
    }

    /**
     * Fetches the liked dates from DailyPicApi and stores them through SaveFavoritesAction,
     * mapping the result to Unit; without a cookie the promise fails with SessionMissingError.
     */
    public final Promise<Unit, Exception> syncScenes() {
        String cookie = this.cookie;
        if (cookie != null) {
            return KovenantApi.toSuccessVoid(
                    KovenantApi.then(
                            CallExtKt.awaitBody(
                                    ApiClient.FACTORY.obtain(this.application)
                                            .createWithAuth(DailyPicApi.class, cookie)
                                            .getLikedDates()),
                            new SaveFavoritesAction(TideDatabase.Companion
                                    .getInstance(this.application)
                                    .dailyPicBaseDao())),
                    Kovenant.INSTANCE.getContext());
        }
        return Promise.Companion.ofFail(new SessionMissingError(), Kovenant.INSTANCE.getContext());
    }

    // Kotlin callers write SessionManager.getInstance(context) and SessionManager.get(context).
    public static SessionManager getInstance(Context context) {
        return Companion.get(context);
    }

    public static SessionManager get(Context context) {
        return Companion.get(context);
    }

    public static final class Companion
            extends ApplicationBoundFactory<SessionManager> {

        private Companion() {
            // Hands SessionManagerFactory to ApplicationBoundFactory as the creator of instances.
            super(SessionManagerFactory.INSTANCE);
        }

        /**
         * Lets the static Companion field be built with a null marker; the marker is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
