package io.moreless.tide2.extension.moshi;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import io.moreless.tide2.model.CronSchedule;

import java.text.ParseException;

/**
 * Reads and writes a {@link CronSchedule} as its expression string;
 * an expression that fails to parse becomes null.
 */
public final class CronExpressionAdapter {

  public static final CronExpressionAdapter INSTANCE = new CronExpressionAdapter();

  private CronExpressionAdapter() {
  }

  @FromJson
  public final CronSchedule fromJson(String json) {
    if (json == null) {
      return null;
    }
    try {
      // Only ParseException becomes null; any other exception from parse still propagates.
      return CronSchedule.Companion.parse(json);
    } catch (ParseException ignored) {
      return null;
    }
  }

  @ToJson
  public final String toJson(CronSchedule old) {
    // A null schedule writes JSON null.
    return old != null ? old.expression() : null;
  }
}
