package io.moreless.tide2.model;

import android.content.Context;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public enum Mood  {
  SLEEP,
  FOCUS,
  NAP,
  BREATH,
  RELAX;

  public static final Companion Companion = new Companion();

  public static final class Companion {
    private Companion() {
    }

    // Uses the current time when bit 2 of mask is set.
    public static Mood moodAt(Companion companion, Context context, Calendar now, int mask, Object marker) {
      if((mask & 2) != 0) {
        now = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(now, "Calendar.getInstance()");
      }

      return companion.moodAt(context, now);
    }

    // Picks the mood that fits the hour of day of the given time.
    public final Mood moodAt(Context context, Calendar now) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(now, "now");
      // 11 is Calendar.HOUR_OF_DAY, so hour runs 0 to 23 in the calendar's own time zone.
      int hour = now.get(11);
      if(0 <= hour && 6 > hour) {
        return Mood.SLEEP;
      } else {
        // Examples: hour 7 gives FOCUS, 12 gives NAP, 19 gives RELAX and 22 gives SLEEP.
        return 6 <= hour && 12 > hour?Mood.FOCUS:(12 <= hour && 14 > hour?Mood.NAP:(14 <= hour && 18 > hour?Mood.FOCUS:(18 <= hour && 21 > hour?Mood.RELAX:Mood.SLEEP)));
      }
    }
  }
}
