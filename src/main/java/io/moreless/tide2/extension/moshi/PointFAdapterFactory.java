/*
 * Supplies one Moshi adapter for android.graphics.PointF, stored as a JSON string. The factory
 * picks that adapter by raw type. The nested adapter handles JSON null and hands the string
 * conversion in both directions to XYPointAdapter.
 */
package io.moreless.tide2.extension.moshi;

import android.graphics.PointF;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * Supplies {@link PointFAdapter} for {@link PointF}.
 */
public final class PointFAdapterFactory implements JsonAdapter.Factory {

  public static final PointFAdapterFactory INSTANCE = new PointFAdapterFactory();

  private PointFAdapterFactory() {
  }

  @Override
  public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
    final Class<?> rawType = Types.getRawType(type);
    // Only the raw type is checked and annotations are ignored. Returning null lets Moshi ask the
    // next factory for any other type.
    return PointF.class.equals(rawType) ? PointFAdapter.INSTANCE : null;
  }


  public static final class PointFAdapter extends JsonAdapter {

    public static final PointFAdapter INSTANCE = new PointFAdapter();

    private PointFAdapter() {
    }

    public void writePointF(JsonWriter writer, PointF point) throws IOException {
      if (point == null) {
        writer.nullValue();
      } else {
        // The point is written as a single string value, not as a JSON object.
        writer.value(XYPointAdapter.INSTANCE.toJson(point));
      }
    }

    public PointF readPointF(JsonReader reader) throws IOException {
      if (reader.peek() == JsonReader.Token.NULL) {
        reader.nextNull();
        return null;
      }
      // A non-null token is read as a string and passed to pointFFromJson unchanged.
      final String nonNullValue = reader.nextString();
      return XYPointAdapter.INSTANCE.pointFFromJson(nonNullValue);
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
      return readPointF(reader);
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
      writePointF(writer, (PointF) value);
    }
  }
}
