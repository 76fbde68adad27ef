/*
 * Formats durations as clock strings or as localized plural labels in minutes or hours. The plural
 * formatters share one rule: below one hour, or when b is false, show minutes; otherwise show
 * whole hours, or decimal hours when the fraction rounds to at least one tenth.
 * formatHoursOrMinutes rounds to the nearest minute, while formatMediumAbbrev and formatAbbrev
 * truncate.
 */
package io.moreless.tide2.extension;

import android.content.res.Resources;

import io.moreless.tide2.R;
import io.moreless.tide2.model.time.Duration;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public final class TimeFormatKt
{
  @NotNull
  public static final String formatMinutesSeconds(@NotNull final TimeUnit timeUnit, final long n) {
    final long toSeconds = timeUnit.toSeconds(n);
    final long n2 = toSeconds % 60L;
    final long n3 = toSeconds / 60L;
    final Locale english = Locale.ENGLISH;
    final String format = String.format(english, "%02d:%02d", Arrays.copyOf(new Object[] { n3, n2 }, 2));
    return format;
  }

  @NotNull
  public static final String formatDuration(@NotNull final Duration duration, @NotNull final Resources resources) {
    return formatHoursOrMinutes(TimeUnit.MILLISECONDS, resources, duration.getMillis(), true);
  }

  @NotNull
  public static final String formatHoursOrMinutes(@NotNull final TimeUnit timeUnit, @NotNull final Resources resources, final long n, final boolean b) {
    // For example, 5,400,000 ms is 5400 s, so 90.0 minutes, i = 90 and n3 = 1.5 hours; 89 s rounds
    // to 1 minute.
    final double n2 = timeUnit.toSeconds(n) / 60.0;
    final int i = kotlin.math.MathKt.roundToInt(n2);
    final double n3 = i / 60.0;
    if (n3 < 1.0 || !b) {
      final String quantityString = resources.getQuantityString(R.plurals.label_num_minutes, i, new Object[] { i });
      return quantityString;
    }
    String s;
    // Tenths of the fraction are rounded. 1.5 hours gives 5, so the decimal plural is used with
    // quantity ceil(1.5) = 2 and value 1.5. 62 minutes is 1.033 hours, which rounds to 0 and
    // prints as whole hour 1.
    if (Math.round(n3 % 1.0 * 10) > 0L) {
      s = resources.getQuantityString(R.plurals.label_num_hours_decimal, (int)Math.ceil(n3), new Object[] { n3 });
    }
    else {
      // The cast drops a fraction that rounded to zero tenths.
      s = resources.getQuantityString(R.plurals.label_num_hours, (int)n3, new Object[] { (int)n3 });
    }
    return s;
  }

  @NotNull
  public static final String formatMediumAbbrev(@NotNull final TimeUnit timeUnit, @NotNull final Resources resources, final long n, final boolean b) {
    // toMinutes truncates, so 119 seconds counts as 1 minute; the hour rule then follows
    // formatHoursOrMinutes.
    final long toMinutes = timeUnit.toMinutes(n);
    final double n2 = toMinutes / 60.0;
    if (n2 < 1.0 || !b) {
      final String quantityString = resources.getQuantityString(R.plurals.label_num_minutes_medium_abbrev, (int)toMinutes, new Object[] { toMinutes });
      return quantityString;
    }
    String s;
    if (Math.round(n2 % 1.0 * 10) > 0L) {
      s = resources.getQuantityString(R.plurals.label_num_hours_decimal_medium_abbrev, (int)Math.ceil(n2), new Object[] { n2 });
    }
    else {
      s = resources.getQuantityString(R.plurals.label_num_hours_medium_abbrev, (int)n2, new Object[] { (int)n2 });
    }
    return s;
  }

  @NotNull
  public static final String formatAbbrev(@NotNull final TimeUnit timeUnit, @NotNull final Resources resources, long toMinutes, final boolean b) {
    toMinutes = timeUnit.toMinutes(toMinutes);
    final double n = toMinutes / 60.0;
    if (n < 1.0 || !b) {
      final String quantityString = resources.getQuantityString(R.plurals.label_num_minutes_abbrev, (int)toMinutes, new Object[] { toMinutes });
      return quantityString;
    }
    String s;
    if (Math.round(n % 1.0 * 10) > 0L) {
      s = resources.getQuantityString(R.plurals.label_num_hours_decimal_abbrev, (int)Math.ceil(n), new Object[] { n });
    }
    else {
      s = resources.getQuantityString(R.plurals.label_num_hours_abbrev, (int)n, new Object[] { (int)n });
    }
    return s;
  }

  /**
   * convert truncates, so 1999 ms in SECONDS gives 1.
   */
  public static final long convertDuration(@NotNull final TimeUnit timeUnit, @NotNull final Duration duration) {
    return timeUnit.convert(duration.getMillis(), TimeUnit.MILLISECONDS);
  }
}
