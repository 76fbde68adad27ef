/*
 * Moshi adapter between Date and a JSON number of seconds that may have a fractional part.
 * fromJson and toJson only cast their arguments and delegate to readDate and writeDate.
 */
package io.moreless.tide2.extension.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import io.moreless.tide2.extension.DateExtensionsKt;

import java.io.IOException;
import java.util.Date;

/**
 * Reads and writes a date as fractional seconds since the epoch.
 * A null date, one that fails {@code isPostEpoch} or a negative time becomes the epoch.
 */
public final class DoubleSecondsDateAdapter extends JsonAdapter {

  public static final DoubleSecondsDateAdapter INSTANCE = new DoubleSecondsDateAdapter();

  private DoubleSecondsDateAdapter() {
  }

  public void writeDate(JsonWriter writer, Date date) throws IOException {
    if (date != null && DateExtensionsKt.isPostEpoch(date)) {
      // Milliseconds become the fraction, so 1500 ms is written as 1.5.
      writer.value((double) date.getTime() / 1000D);
    } else {
      // The fallback is written as the integer 0, not 0.0.
      writer.value(0L);
    }
  }

  public Date readDate(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull();
      return new Date(0L);
    } else {
      // Casting truncates toward zero, so 1.2345 s gives 1234 ms. Reading never consults
      // isPostEpoch; only a negative result is replaced.
      double nextDouble = reader.nextDouble() * 1000;
      long time = (long) nextDouble;
      return (time < 0) ? new Date(0L) : new Date(time);
    }
  }

  @Override
  public Object fromJson(JsonReader reader) throws IOException {
    return readDate(reader);
  }

  @Override
  public void toJson(JsonWriter writer, Object value) throws IOException {
    writeDate(writer, (Date) value);
  }
}
