package io.moreless.tide2.api.sleep;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import io.moreless.tide2.R;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.fragment.sleep.ShakeCountDialog;
import io.moreless.tide2.fragment.sleep.ShakeWakePrepareFragment;
import io.moreless.tide2.fragment.sleep.ShakeWakeTaskFragment;
import io.moreless.tide2.fragment.sleep.WakeTasksFragment;
import io.moreless.tide2.config.SharedPreferencesHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.mariotaku.kpreferences.KPreferenceKey;
import org.mariotaku.kpreferences.KPreferencesKt;

/**
 * Each constant supplies its own summary, action label, fragments and settings behaviour. The
 * fixed data is key, hasTask, hasSettings and titleRes.
 */
public enum SleepWakeChallenge {
  /**
   * NONE has no task and no settings. Both fragment factories return null and openSettings does
   * nothing, so callers must handle null fragments.
   */
  NONE("", false, false, R.string.label_sleep_wake_challenge_none, null) {
    @Override
    public String getSummary(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      String string = context.getString(R.string.preference_summary_wake_task_none);
      Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri…e_summary_wake_task_none)");
      return string;
    }

    @Override
    public String getActionLabel(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      String string = context.getString(R.string.label_sleep_get_up);
      Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.label_sleep_get_up)");
      return string;
    }

    @Override
    public Fragment createSettingsFragment() {
      return null;
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
      return null;
    }

    @Override
    public void openSettings(WakeTasksFragment fragment) {
      Intrinsics.checkParameterIsNotNull(fragment, "fragment");
    }
  },
  /**
   * SHAKE has both a task and settings, so both fragment factories return new instances.
   */
  SHAKE("shake", true, true, R.string.label_wake_task_shake, null) {
    @Override
    public String getSummary(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // The summary is formatted with the wake shake count currently stored in shared preferences,
      // so it reflects the latest saved value.
      String string = context.getString(R.string.preference_summary_wake_task_shake,
          KPreferencesKt.get(SharedPreferencesHolder.INSTANCE.get(context),
          (KPreferenceKey) AppPrefs.SleepPrefs.instance.getWakeShakeCountPref()));
      Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri…ys.Sleep.wakeShakeCount])");
      return string;
    }

    @Override
    public String getActionLabel(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      String string = context.getString(R.string.label_sleep_shake_wake_up);
      Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri…abel_sleep_shake_wake_up)");
      return string;
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
      // The bundle is not passed on, and a fresh fragment is built on every call.
      return (Fragment) new ShakeWakeTaskFragment();
    }

    @Override
    public Fragment createSettingsFragment() {
      return (Fragment) new ShakeWakePrepareFragment();
    }

    @Override
    public void openSettings(WakeTasksFragment fragment) {
      Intrinsics.checkParameterIsNotNull(fragment, "fragment");
      // A new dialog is built on each call. The string shake_settings is passed alongside
      // fragment.lIlII().
      ShakeCountDialog dialog = new ShakeCountDialog();
      dialog.setTargetFragment((Fragment) fragment, 0);
      dialog.show(fragment.getParentFragmentManager(), "shake_settings");
    }
  };


  private final String key;
  private final boolean hasTask;
  private final boolean hasSettings;
  private final int titleRes;

  SleepWakeChallenge(String key, boolean hasTask, boolean hasSettings, int titleRes) {
    this.key = key;
    this.hasTask = hasTask;
    this.hasSettings = hasSettings;
    this.titleRes = titleRes;
  }

  // Kotlin default-constructor marker overload.
  SleepWakeChallenge(String key, boolean hasTask, boolean hasSettings, int titleRes, DefaultConstructorMarker marker) {
    this(key, hasTask, hasSettings, titleRes);
  }

  public final String getKey() {
    return key;
  }

  public final boolean getHasTask() {
    return hasTask;
  }

  public final boolean getHasSettings() {
    return hasSettings;
  }

  public final int getTitleRes() {
    return titleRes;
  }

  /**
   * Not overridden by any constant, so the title always comes from titleRes.
   */
  public String resolveTitle(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    String string = context.getString(titleRes);
    Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(titleRes)");
    return string;
  }

  public abstract Fragment createSettingsFragment();

  public abstract Fragment createFragment(Bundle bundle);

  public abstract void openSettings(WakeTasksFragment fragment);

  public abstract String getSummary(Context context);

  public abstract String getActionLabel(Context context);
}
