/*
 * Reads one mask JSON object into a MaskModel. The "mode" key selects add, subtract or intersect,
 * "pt" is parsed as an animated shape, and "o" as an animated integer opacity; every other key is
 * skipped. Any key that is absent leaves its value null in the model.
 */
package com.drabevik.max.core;

import android.util.JsonReader;

import java.io.IOException;

public class MaskModeParser {

    public static MaskModel parse(JsonReader reader, Composition composition) throws IOException {
        MaskModel.Mode mode = null;
        AnimatedShapeValue maskPath = null;
        AnimatedIntegerValue opacity = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "mode":
                    String maskMode = reader.nextString();
                    // Single-letter codes map to modes: "i" also adds a warning to the
                    // composition, and any unrecognised code falls back to add.
                    switch (maskMode) {
                        case "a":
                            mode = MaskModel.Mode.MaskModeAdd;
                            break;
                        case "s":
                            mode = MaskModel.Mode.MaskModeSubtract;
                            break;
                        case "i":
                            composition.addWarning(
                                    "Animation contains intersect masks. They are not supported but will be treated like add masks.");
                            mode = MaskModel.Mode.MaskModeIntersect;
                            break;
                        default:
                            String message = "Unknown mask mode " + name + ". Defaulting to Add.";
                            mode = MaskModel.Mode.MaskModeAdd;
                    }
                    break;
                case "pt":
                    maskPath = AnimatedValueParser.parseShape(reader, composition);
                    break;
                case "o":
                    opacity = AnimatedValueParser.parseInteger(reader, composition);
                    break;
                default:
                    // Unknown values must be skipped so that the reader is left on the next name.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new MaskModel(mode, maskPath, opacity);
    }
}
