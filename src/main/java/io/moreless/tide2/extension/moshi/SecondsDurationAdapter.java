package io.moreless.tide2.extension.moshi;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import io.moreless.tide2.annotation.FloatSecDuration;
import io.moreless.tide2.annotation.IntSecDuration;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.model.time.Duration;

import java.util.concurrent.TimeUnit;

/**
 * This adapter use to format duration to seconds,
 * as a long or as a double, by declaration.<br>
 * like: <br>
 * {@literal @}IntSecDuration Duration duration <br>
 * {@literal @}FloatSecDuration Duration duration <br>
 */
public final class SecondsDurationAdapter {

  public static final SecondsDurationAdapter INSTANCE = new SecondsDurationAdapter();

  private SecondsDurationAdapter() {
  }

  @ToJson
  public final long toJsonLong(@IntSecDuration Duration duration) {
    return TimeFormatKt.convertDuration(TimeUnit.SECONDS, duration);
  }

  @FromJson
  public final @IntSecDuration Duration fromJsonLong(long seconds) {
    return new Duration(seconds, TimeUnit.SECONDS);
  }

  @ToJson
  public final double toJsonDouble(@FloatSecDuration Duration duration) {
    // Millisecond precision: 1500 ms writes 1.5.
    return (double) TimeFormatKt.convertDuration(TimeUnit.MILLISECONDS, duration) / 1000D;
  }

  @FromJson
  public final @FloatSecDuration Duration fromJsonDouble(double seconds) {
    // Anything finer than a millisecond is dropped: 1.2345 reads as 1234 ms.
    return new Duration((long) (seconds * 1000), TimeUnit.MILLISECONDS);
  }
}
