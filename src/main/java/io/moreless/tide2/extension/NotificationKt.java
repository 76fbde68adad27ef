/*
 * Creates and adjusts notification builders. createNotificationBuilder picks the framework
 * constructor by API level, then applies the app's colour and small icon through applyTideStyle.
 * The NotificationCompat helpers set text from string resources, clear actions, or build without
 * letting a NullPointerException escape. Every helper except buildOrNull changes and returns the
 * builder it was given, so calls can be chained.
 */
package io.moreless.tide2.extension;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lint suppression covers the reads of the compat builder's mContext and mActions fields.
 */
@SuppressLint({ "RestrictedApi" })
public final class NotificationKt
{
  @NotNull
  public static final Notification.Builder createNotificationBuilder(@NotNull final Context context, @NotNull final String s) {
    if (Build.VERSION.SDK_INT >= 26) {
      return applyTideStyle(new Notification.Builder(context, s), context);
    }
    return applyTideStyle(new Notification.Builder(context), context);
  }

  @NotNull
  public static final NotificationCompat.Builder setTitleRes(@NotNull final NotificationCompat.Builder builder, final int n) {
    builder.setContentTitle((CharSequence)builder.mContext.getString(n));
    return builder;
  }

  @NotNull
  public static final NotificationCompat.Builder setTextRes(@NotNull final NotificationCompat.Builder builder, final int n) {
    builder.setContentText((CharSequence)builder.mContext.getString(n));
    return builder;
  }

  @NotNull
  public static final NotificationCompat.Builder clearActions(@NotNull final NotificationCompat.Builder builder) {
    // Empties the builder's own action list in place, dropping every action added so far.
    builder.mActions.clear();
    return builder;
  }

  @Nullable
  public static final Notification buildOrNull(@NotNull final NotificationCompat.Builder builder) {
    Notification notification;
    try {
      notification = builder.build();
    }
    catch (NullPointerException ex) {
      notification = null;
    }
    return notification;
  }

  @NotNull
  public static final Notification.Builder applyTideStyle(@NotNull final Notification.Builder builder, @NotNull final Context context) {
    // setColor runs only from API 21, while the small icon is set on every version.
    if (Build.VERSION.SDK_INT >= 21) {
      builder.setColor(ContextCompat.getColor(context, R.color.TideRed));
    }
    builder.setSmallIcon(R.drawable.ic_stat_tide);
    return builder;
  }

  @NotNull
  public static final NotificationCompat.Builder applyTideStyle(@NotNull final NotificationCompat.Builder builder, @NotNull final Context context) {
    builder.setColor(ContextCompat.getColor(context, R.color.TideRed));
    builder.setSmallIcon(R.drawable.ic_stat_tide);
    return builder;
  }
}
