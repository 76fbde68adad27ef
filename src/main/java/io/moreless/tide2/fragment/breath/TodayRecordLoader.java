/*
 * Background task that takes the start of today in the default time zone and asks the session DAO
 * for the breath summary from that moment. It resolves BreathSettingsFragment through the weak
 * reference only to get a Context for TideDatabase. When the fragment or its context is gone, it
 * throws InterruptedException, which fails the task so BreathCountUpdater never runs.
 */
package io.moreless.tide2.fragment.breath;

import android.content.Context;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.SessionDao;
import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.stat.summary.StatSummary;

import java.util.Calendar;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TodayRecordLoader
  extends Lambda
  implements kotlin.jvm.functions.Function0
{
  final WeakReferenceDelegate weakThis;
  final KProperty property;
  
  TodayRecordLoader(WeakReferenceDelegate weakThis, KProperty property)
  {
    super(0);
    this.weakThis = weakThis;
    this.property = property;
  }
  
  public Object invoke()
  {
    return loadTodayRecord();
  }
  
  public final StatSummary loadTodayRecord() {
    try {
      BreathSettingsFragment fragment = (BreathSettingsFragment)weakThis.getValue(null, property);
      if (fragment != null) {
        Context context = fragment.getContext();
        if (context != null) {
          Calendar calendar = Calendar.getInstance();
          Intrinsics.checkExpressionValueIsNotNull(calendar, "Calendar.getInstance()");
          // startOfDay moves the calendar back to the start of its day, so any call during a day
          // yields that same day's starting instant in milliseconds.
          long session_start = CalendarExtKt.startOfDay(calendar).getTimeInMillis();
          return SessionDao.breath$default(TideDatabase.Companion.getInstance(context).sessionDao(), session_start, 0L, 2, null);
        }
      }
      // the fragment or its context is already gone
      throw new InterruptedException();
    } catch (Throwable thrown) {
      // Anything thrown, including the checked InterruptedException, leaves unwrapped, because
      // invoke cannot declare checked exceptions.
      throw sneakyThrow(thrown);
    }
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
    // RuntimeException return type only lets the caller write throw.
    throw (T) thrown;
  }
}
