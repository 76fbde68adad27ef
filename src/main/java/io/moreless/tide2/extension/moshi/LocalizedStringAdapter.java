/*
 * Moshi adapter that writes a TextValue.MapText as a JSON object whose names and values are its
 * map entries. It reads such an object back into a MapText.
 */
package io.moreless.tide2.extension.moshi;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.ToJson;

import io.moreless.tide2.model.TextValue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class LocalizedStringAdapter {

  public static final LocalizedStringAdapter INSTANCE = new LocalizedStringAdapter();

  private LocalizedStringAdapter() {
  }

  @ToJson
  public final void toJson(JsonWriter jsonWriter, TextValue old) throws IOException {
    // Null and every TextValue other than MapText are written as JSON null, so those variants do
    // not survive a round trip.
    if (!(old instanceof TextValue.MapText)) {
      jsonWriter.nullValue();
      return;
    }
    jsonWriter.beginObject();
    for (Map.Entry<String, String> entry : ((TextValue.MapText) old).getMap().entrySet()) {
      String key = entry.getKey();
      String text = entry.getValue();
      jsonWriter.name(key);
      jsonWriter.value(text);
    }
    jsonWriter.endObject();
  }

  @FromJson
  public final TextValue fromJson(JsonReader jsonReader) throws IOException {
    if (jsonReader.peek() != JsonReader.Token.NULL) {
      jsonReader.beginObject();
      // HashMap keeps no order of the JSON names, and a repeated name keeps its last value.
      Map<String, String> map = new HashMap<>();
      while (jsonReader.hasNext()) {
        final String name = jsonReader.nextName();
        final String text = jsonReader.nextString();
        map.put(name, text);
      }
      jsonReader.endObject();
      return new TextValue.MapText(map);
    }
    // nextNull consumes the null token and yields null.
    return jsonReader.nextNull();
  }
}
