/*
 * Moshi adapter between Date and whole seconds stored as a JSON integer. fromJson and toJson cast
 * their arguments and delegate to readDate and writeDate.
 */
package io.moreless.tide2.extension.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import io.moreless.tide2.extension.DateExtensionsKt;

import java.io.IOException;
import java.util.Date;

/**
 * Reads and writes a date as whole seconds since the epoch.
 * A null date, or one that fails {@code isPostEpoch}, becomes the epoch.
 */
public final class LongSecondsDateAdapter extends JsonAdapter {

  public static final LongSecondsDateAdapter INSTANCE = new LongSecondsDateAdapter();

  private LongSecondsDateAdapter() {
  }

  /**
   * Returns a new mutable Date on each call, so callers never share one instance.
   */
  private Date epochDate() {
    return new Date(0L);
  }

  public void writeDate(JsonWriter writer, Date date) throws IOException {
    // Integer division drops the milliseconds, so 1999 ms is written as 1.
    writer.value((date != null && DateExtensionsKt.isPostEpoch(date)) ? (date.getTime() / 1000L)
        : 0L);
  }

  public Date readDate(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull();
      return epochDate();
    } else {
      // Seconds are scaled back to milliseconds. Unlike the double variant, the result is checked
      // with isPostEpoch and replaced by the epoch when the check fails.
      Date date = new Date(reader.nextLong() * 1000L);
      return DateExtensionsKt.isPostEpoch(date) ? date : epochDate();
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
