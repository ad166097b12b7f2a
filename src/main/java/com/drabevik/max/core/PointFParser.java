/*
 * A stateless shared parser that reads a PointF from JSON by passing the reader and the scale to
 * JsonPointUtils.readPoint.
 */
package com.drabevik.max.core;

import android.graphics.PointF;
import android.util.JsonReader;

import java.io.IOException;

public class PointFParser implements PointParserBase<PointF> {

    public static final PointFParser INSTANCE = new PointFParser();

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
        return JsonPointUtils.readPoint(reader, scale);
    }
}
