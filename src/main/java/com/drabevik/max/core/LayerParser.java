/*
 * Reads a layer transform from a streaming JsonReader. The transform may arrive as its own object
 * or as the members of an object the reader has already entered. Unknown keys are skipped. Anchor,
 * scale and opacity get defaults when missing, while position, rotation, start and end stay null.
 */
package com.drabevik.max.core;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class LayerParser {

  public static LayerTransform parseLayer(
      JsonReader reader, Composition composition) throws IOException {

    // Peeking without consuming decides the format. When the next token is not an object start,
    // the loop reads the enclosing object's remaining names directly.
    boolean isNewFormat = reader.peek() == JsonToken.BEGIN_OBJECT;
    if (isNewFormat) {
      reader.beginObject();
    }

    AnchorPointValue anchor = null;
    AnimatedValue< PointF,  PointF> position = null;
    AnimatedScaleValue scale = null;
    AnimatedFloatValue rotation = null;
    AnimatedIntValue opacity = null;
    AnimatedFloatValue start = null;
    AnimatedFloatValue end = null;

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        // The anchor is wrapped in an object. Only its "k" value is parsed, and every other member
        // is skipped so the reader stays aligned.
        case "a":
          // Anchor point
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.nextName()) {
              case "k":
                anchor = PositionParser.parseAnchor(reader,
                    composition);
                break;
              default:
                reader.skipValue();
                break;
            }
          }
          reader.endObject();
          break;
        case "p":
          position = PositionParser.parsePosition(reader,
              composition);
          break;
        case "s":
          scale = AnimatedValueParser.parseScale(reader, composition);
          break;
        case "rz":
          composition.addWarning("Lottie doesn't support 3D layers.");
          // Falls through: the value is still read as the rotation.
        case "r":
          rotation = AnimatedValueParser.parseFloat(reader, composition, false);
          break;
        case "o":
          opacity = AnimatedValueParser.parseInt(reader, composition);
          break;
        case "so":
          start = AnimatedValueParser.parseFloat(reader, composition, false);
          break;
        case "eo":
          end = AnimatedValueParser.parseFloat(reader, composition, false);
          break;
        default:
          reader.skipValue();
      }
    }
    // The object is closed only when it was opened here. Otherwise the caller owns the matching
    // endObject.
    if (isNewFormat) {
      reader.endObject();
    }

    // A missing scale becomes 1 on both axes, so a layer without "s" is drawn at its natural size.
    return new LayerTransform(
        anchor != null ? anchor : new AnchorPointValue(), position,
        scale != null ? scale : new AnimatedScaleValue(new ScalePair(1f, 1f)),
        rotation,
        opacity != null ? opacity : new AnimatedIntValue(),
        start,
        end
    );
  }
}
