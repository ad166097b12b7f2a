/*
 * Parses a two-number point, with or without surrounding array brackets, divides each number by
 * 100 and multiplies it by scale. For example, [50, 200] with scale 2 gives (1.0, 4.0).
 */
package com.drabevik.max.core;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class PointParser implements JsonValueParser<ScalePair> {
  public static final PointParser INSTANCE = new PointParser();

  @Override public ScalePair parse(JsonReader reader, float scale) throws IOException {
    boolean isArray = reader.peek() == JsonToken.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }

    float x = (float) reader.nextDouble();
    float y = (float) reader.nextDouble();
    // Values after the first two are discarded so the reader ends at the array's end.
    while (reader.hasNext()) {
      reader.skipValue();
    }

    if (isArray) {
      reader.endArray();
    }

    return new ScalePair((x / 100f) * scale, (y / 100f) * scale);
  }
}
