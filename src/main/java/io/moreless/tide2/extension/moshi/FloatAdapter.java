/*
 * Moshi adapter that reads any JSON number into a Float but writes Floats back as whole numbers,
 * so a round trip drops the fraction.
 */
package io.moreless.tide2.extension.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class FloatAdapter extends JsonAdapter {

  public static final FloatAdapter INSTANCE = new FloatAdapter();

  private FloatAdapter() {
  }

  public Float readFloat(JsonReader reader) throws IOException {
    // Narrowing the double to float can lose precision.
    return (float) reader.nextDouble();
  }

  /**
   * The long cast truncates toward zero, so 2.9 is written as 2 and -2.9 as -2.
   */
  public void writeFloat(JsonWriter writer, Float value) throws IOException {
    if (value == null) {
      writer.nullValue();
    } else {
      // Written as a whole number.
      writer.value((long) value.floatValue());
    }
  }

  @Override
  public Object fromJson(JsonReader reader) throws IOException {
    return readFloat(reader);
  }

  @Override
  public void toJson(JsonWriter writer, Object value) throws IOException {
    writeFloat(writer, (Float) value);
  }
}
