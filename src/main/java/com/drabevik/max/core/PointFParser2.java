package com.drabevik.max.core;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

/**
 * Accepts an array, an object, or two bare numbers as a point. Coordinates are multiplied by
 * scale.
 */
public class PointFParser2 implements ValueParser<PointF> {
    public static final PointFParser2 INSTANCE = new PointFParser2();

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.BEGIN_ARRAY) {
            return JsonPointUtils.parsePoint(reader, scale);
        } else if (token == JsonToken.BEGIN_OBJECT) {
            return JsonPointUtils.parsePoint(reader, scale);
        } else if (token == JsonToken.NUMBER) {
            // The next two numbers are x then y, e.g. 3 and 4 at scale 2 give (6, 8).
            PointF point =
                    new PointF(
                            (float) reader.nextDouble() * scale,
                            (float) reader.nextDouble() * scale);
            // Skips any further values in the enclosing container.
            while (reader.hasNext()) {
                reader.skipValue();
            }
            return point;
        } else {
            throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
        }
    }
}
