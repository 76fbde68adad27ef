/*
 * Helpers that act on an Activity, Context or Fragment: finding an activity's label and manifest
 * info, going up to the parent activity, overlaying a text label, toggling lock-screen window
 * behaviour, and starting activities so that failures become a false result. getActivityLabel
 * builds on getActivityInfo2. The three start helpers share one pattern: check
 * ContextExtKt.canResolveIntent first, then start inside a try that reports any Exception to
 * ErrorReporter and returns false. No state is kept between calls.
 */
package io.moreless.tide2.extension;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import io.moreless.tide2.ErrorReporter;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.config.ChannelConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityKt
{
  /**
   * Falls back in order: the activity's own label resource, then the application's label resource,
   * then PackageManager.loadLabel on the activity info; a resource id of zero means no label is
   * set.
   */
  @Nullable
  public static final CharSequence getActivityLabel(@NotNull final Activity activity) {
    final ActivityInfo activityInfo2 = getActivityInfo2(activity);
    final int labelRes = activityInfo2.labelRes;
    int appLabelRes;
    if (labelRes != 0) {
      return activity.getText(labelRes);
    }
    appLabelRes = activity.getApplicationInfo().labelRes;
    CharSequence loadLabel;
    if (appLabelRes != 0) {
      loadLabel = activity.getText(appLabelRes);
    }
    else {
      loadLabel = activityInfo2.loadLabel(activity.getPackageManager());
    }
    return loadLabel;
  }

  /**
   * Looks up this activity's manifest entry by building a ComponentName from its runtime class. A
   * lookup failure is rethrown unchecked, so callers need no try/catch.
   */
  @NotNull
  public static final ActivityInfo getActivityInfo2(@NotNull final Activity activity) {
    try {
      final ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(new ComponentName((Context)activity, (Class)activity.getClass()), 0);
      return activityInfo;
    }
    catch (Throwable thrown) {
      // sneakyThrow never returns; the throw keyword is here only so the compiler sees this branch
      // end.
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public static final Point getWindowSize(@NotNull final Activity activity) {
    final Window window = activity.getWindow();
    return WindowExtKt.getWindowSize(window);
  }

  /**
   * A missing parent intent ends in a NullPointerException. The intent is marked through
   * TideBundleKt.setNavigateUp before it is started.
   */
  public static final void navigateUp(@NotNull final Activity activity, final boolean b) {
    final Intent intent = NavUtils.getParentActivityIntent(activity);
    if (intent == null) {
      Intrinsics.throwNpe();
    }
    final Bundle bundle = new Bundle();
    TideBundleKt.setNavigateUp(bundle, true);
    final Intent upIntent = intent.putExtras(bundle);
    // When NavUtils says the task must be recreated, the parent and its own parents are started as
    // a new back stack. Otherwise the parent is started from the current task with extra launch
    // flags, and this activity is finished.
    if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
      TaskStackBuilder.create((Context)activity).addNextIntentWithParentStack(upIntent).startActivities();
    }
    else {
      upIntent.addFlags(603979776);
      activity.startActivity(upIntent);
      activity.finish();
    }
  }

  /**
   * Does nothing unless ChannelConfig reports the splash as enabled. Otherwise it appends a
   * wrap-sized TextView at alpha 0.33 that shows the device key, with 30 px bottom and start
   * margins; each call adds another view.
   */
  public static final void showDebugLabel(@NotNull final Activity activity) {
    if (!ChannelConfig.instance.isSplashEnabled((Context)activity)) {
      return;
    }
    final TextView textView = new TextView((Context)activity);
    textView.setPadding(10, 10, 10, 10);
    textView.setBackgroundColor(-16777216);
    textView.setTextColor(-1);
    textView.setAlpha(0.33f);
    textView.setText((CharSequence)ChannelConfig.instance.getDeviceKey());
    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
    layoutParams.gravity = 80;
    layoutParams.bottomMargin = 30;
    layoutParams.setMarginStart(30);
    activity.addContentView((View)textView, (ViewGroup.LayoutParams)layoutParams);
  }

  public static final void setShowWhenLocked(@NotNull final Activity activity, final boolean b) {
    // On API 27 and above the work goes to ActivityWindowFlags; older versions add or clear one
    // window flag according to b.
    if (Build.VERSION.SDK_INT >= 27) {
      ActivityWindowFlags.INSTANCE.showOverLockScreen(activity, b);
    }
    else if (b) {
      activity.getWindow().addFlags(524288);
    }
    else {
      activity.getWindow().clearFlags(524288);
    }
  }

  public static final void setTurnScreenOn(@NotNull final Activity activity, final boolean b) {
    // Same split as setShowWhenLocked, with a different window flag on older versions.
    if (Build.VERSION.SDK_INT >= 27) {
      ActivityWindowFlags.INSTANCE.turnScreenOn(activity, b);
    }
    else if (b) {
      activity.getWindow().addFlags(2097152);
    }
    else {
      activity.getWindow().clearFlags(2097152);
    }
  }

  /**
   * Returns true only when the intent resolves and startActivity completes without an Exception.
   * An exception is reported to ErrorReporter and turned into false, while an intent that does not
   * resolve returns false with no report.
   */
  public static final boolean safeStartActivity(@NotNull final Context context, @NotNull final Intent intent) {
    if (!ContextExtKt.canResolveIntent(context, intent)) {
      return false;
    }
    try {
      context.startActivity(intent);
      return true;
    }
    catch (Exception ex) {
      ErrorReporter.Companion.getInstance().report(ex);
      return false;
    }
  }

  public static final boolean safeStartActivity(@NotNull final Fragment fragment, @NotNull final Intent intent) {
    // A fragment with no context ends in a NullPointerException rather than a false result.
    final Context context = fragment.getContext();
    if (context == null) {
      Intrinsics.throwNpe();
    }
    if (!ContextExtKt.canResolveIntent(context, intent)) {
      return false;
    }
    try {
      fragment.startActivity(intent);
      return true;
    }
    catch (Exception ex) {
      ErrorReporter.Companion.getInstance().report(ex);
      return false;
    }
  }

  /**
   * Same check-then-start pattern, passing the request code n unchanged to startActivityForResult.
   */
  public static final boolean safeStartActivityForResult(@NotNull final Activity activity, @NotNull final Intent intent, final int n) {
    if (!ContextExtKt.canResolveIntent((Context)activity, intent)) {
      return false;
    }
    try {
      activity.startActivityForResult(intent, n);
      return true;
    }
    catch (Exception ex) {
      ErrorReporter.Companion.getInstance().report(ex);
      return false;
    }
  }

  /**
   * True when the activity is exported; otherwise true only when its package name equals the fixed
   * string exactly.
   */
  public static final boolean isTrustedActivity(@NotNull final ActivityInfo activityInfo) {
    return activityInfo.exported || Intrinsics.areEqual((Object)activityInfo.packageName, (Object)"io.moreless.tide");
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T)thrown;
  }
}
