/*
 * Settings screen for immersive mode, inflated from an XML resource, whose visible rows follow the
 * immersive-mode switch and which also answers guide dialog actions. The switch's value reaches
 * updatePreferenceState three ways: read from shared preferences in onCreatePreferences and again
 * in onResume, and as the new value in a change listener. Guide dialogs tagged for adding allowed
 * apps send back an action that opens member landing or the system usage access settings. Opening
 * the screen and tapping a member-landing preference log analytics events, and looked-up views are
 * cached until the view is destroyed.
 */
package io.moreless.tide2.fragment.focus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import io.moreless.tide2.AppSettings;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.extension.ViewStateChecksKt;
import io.moreless.tide2.fragment.BasePreferenceFragment;
import io.moreless.tide2.fragment.dialog.GuideDialog;
import io.moreless.tide2.model.User;
import io.moreless.tide2.preference.focus.ImmersiveAllowedAppsPreference;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImmersiveSettingsFragment extends BasePreferenceFragment implements GuideDialog.GuideDialogListener {
    public static final Companion Companion = new Companion(null);
    private HashMap viewCache;

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        setPreferencesFromResource(R.xml.preferences_focus_immersive_settings, str);
        // The listener gets the value before it is stored, so it uses newValue instead of
        // re-reading preferences. Only a value equal to Boolean true counts as on, so null or a
        // non-Boolean hides the allowed apps. Returning true lets the preference store the value.
        findPreference((CharSequence) AppPrefs.FocusPrefs.instance.getImmersiveModePref().getKey()).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public final boolean onPreferenceChange(Preference preference, Object newValue) {
                updatePreferenceState(Intrinsics.areEqual(newValue, Boolean.valueOf(true)));
                return true;
            }
        });
        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        Intrinsics.checkExpressionValueIsNotNull(preferences, "preferenceManager.sharedPreferences");
        // Sets the initial row visibility from the stored value so the screen is correct before
        // any change.
        updatePreferenceState(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getImmersiveModePref())).booleanValue());
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        Intrinsics.checkExpressionValueIsNotNull(preferences, "preferenceManager.sharedPreferences");
        // Re-applied on each resume so the rows match the stored value whenever the screen comes
        // back to the front.
        updatePreferenceState(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getImmersiveModePref())).booleanValue());
        ((ImmersiveAllowedAppsPreference) findPreference((CharSequence) AppPrefs.FocusPrefs.instance.getImmersiveAllowedAppsPref().getKey())).reload();
    }

    @Override // io.moreless.tide2.fragment.dialog.GuideDialog.GuideDialogListener
    public boolean onFragmentAction(GuideDialog guideDialog, int i) {
        Intrinsics.checkParameterIsNotNull(guideDialog, "f");
        String tag = guideDialog.getTag();
        if (Intrinsics.areEqual((Object) tag, (Object) "tide.focus.immersive_allow_apps_add")) {
            Bundle arguments = guideDialog.getArguments();
            String string = arguments != null ? arguments.getString("action") : null;
            if (string != null) {
                // -1077769574 is "member".hashCode(), -517618225 is "permission".hashCode()
                int hashCode = string.hashCode();
                if (hashCode != -1077769574) {
                    // Equal hash codes do not prove equal strings, so each branch also compares
                    // with equals; an unknown action does nothing before the dismiss.
                    if (hashCode == -517618225 && string.equals("permission")) {
                        openUsageAccessSettings();
                    }
                } else if (string.equals("member")) {
                    MemberLandingActivity.Launcher.startFromFragment$default(MemberLandingActivity.Companion, this, "immersive_settings", true, false, false, 24, null);
                }
            }
            guideDialog.dismiss();
            return true;
        }
        return false;
    }

    // Introductions are shown only while immersive mode is off, the allowed apps only while it is on.
    private final void updatePreferenceState(boolean z) {
        // Without an attached context the method returns and no row changes.
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "this.context ?: return");
            SessionManager.Companion.getInstance(context).getUser();
            Preference introduction = findPreference((CharSequence) "tide.focus.immersive_introduction");
            Intrinsics.checkExpressionValueIsNotNull(introduction, "findPreference(prefKeyIntroduction)");
            introduction.setVisible(!z);
            Preference allowedAppsIntroduction = findPreference((CharSequence) "tide.focus.immersive_allowed_apps_introduction");
            Intrinsics.checkExpressionValueIsNotNull(allowedAppsIntroduction, "findPreference(prefKeyAllowedAppsIntroduction)");
            allowedAppsIntroduction.setVisible(!z);
            Preference allowedApps = findPreference((CharSequence) AppPrefs.FocusPrefs.instance.getImmersiveAllowedAppsPref().getKey());
            Intrinsics.checkExpressionValueIsNotNull(allowedApps, "findPreference(Preferenc\u2026immersiveAllowedApps.key)");
            allowedApps.setVisible(z);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        Intrinsics.checkParameterIsNotNull(preference, "preference");
        Intent intent = preference.getIntent();
        ComponentName component = intent != null ? intent.getComponent() : null;
        if (Intrinsics.areEqual((Object) (component != null ? component.getClassName() : null), (Object) MemberLandingActivity.class.getName())) {
            AppSettings.Companion.getInstance().logEvent("member_landing_immersive_opened", MapsKt.emptyMap());
        }
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Does nothing below API 21. The intent is started only if some activity resolves it, with the
     * resolved component set explicitly; a missing context throws a NullPointerException.
     */
    private final void openUsageAccessSettings() {
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            Context context = getContext();
            if (context == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            ComponentName resolveActivity = intent.resolveActivity(context.getPackageManager());
            if (resolveActivity != null) {
                intent.setComponent(resolveActivity);
                startActivity(intent);
            }
        }
    }

    @Override // io.moreless.tide2.fragment.dialog.GuideDialog.GuideDialogListener
    public void onGuideDialogEvent(GuideDialog guideDialog) {
        Intrinsics.checkParameterIsNotNull(guideDialog, "f");
        GuideDialog.GuideDialogListener.DefaultImpls.onGuideDialogEvent(this, guideDialog);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            Context context = getContext();
            if (context == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(context, "this.context!!");
            User user = SessionManager.Companion.getInstance(context).getUser();
            User.Vip.ExpiryStatus status = user != null ? ViewStateChecksKt.getStatus(user) : null;
            AppSettings.Companion.getInstance().logEvent("immersive_settings_opened", MapsKt.mapOf(TuplesKt.to("vip", String.valueOf(status != null ? status.isEnabled() : false))));
        }
    }

    /**
     * Returns the cached view for an id, or finds it under the root view and caches it; before a
     * root view exists it returns null and caches nothing.
     */
    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View fragmentView = getView();
        if (fragmentView == null) {
            return null;
        }
        View findViewById = fragmentView.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Clearing after the view is destroyed keeps later lookups from returning views of the old
     * hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
