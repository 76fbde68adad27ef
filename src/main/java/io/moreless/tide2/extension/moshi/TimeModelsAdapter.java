/*
 * Moshi adapter that stores TimeOfDay as a string, read with TimeOfDay.Companion.parse and written
 * with toString. Null passes through unchanged in both directions.
 */
package io.moreless.tide2.extension.moshi;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import io.moreless.tide2.model.time.TimeOfDay;

public final class TimeModelsAdapter {

  public static final TimeModelsAdapter INSTANCE = new TimeModelsAdapter();

  private TimeModelsAdapter() {
  }

  @FromJson
  public final TimeOfDay fromJson(String old) {
    if (old == null) {
      return null;
    }
    return TimeOfDay.Companion.parse(old);
  }

  @ToJson
  public final String toJson(TimeOfDay old) {
    return old != null ? old.toString() : null;
  }

}
