/*
 * Reads one animated property from JSON into a list of keyframes, then links them. parse reads
 * only the "k" entry and skips other names. A "k" array that starts with a number is one static
 * keyframe, any other array is a list of keyframes, and a non-array value is a single keyframe.
 * linkKeyframes then sets each keyframe's endValue from the next keyframe's value.
 */
package com.drabevik.max.core;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyframeListParser {

    /**
     * For values A, B and C, the endValues become B and C, and the last endValue is left as it
     * was. Afterwards a final keyframe without a startValue is removed, but only when more than
     * one keyframe exists.
     */
    public static void linkKeyframes(List<? extends Keyframe<?>> keyframes) {
        int size = keyframes.size();

        // Each keyframe ends where the next one starts.
        for (int i = 1; i < size; i++) {
            Keyframe previousKeyframe = keyframes.get(i - 1);
            Keyframe keyFrame = keyframes.get(i);
            //noinspection unchecked
            previousKeyframe.endValue = keyFrame.value;
        }

        if (size == 0) {
            return;
        }
        Keyframe lastKeyframe = keyframes.get(size - 1);
        if (lastKeyframe.startValue == null && size > 1) {
            keyframes.remove(lastKeyframe);
        }
    }

    public static <T> List<Keyframe<T>> parse(JsonReader reader, Composition composition,
                                              float scale, ValueParser<T> valueParser) throws IOException {
        List<Keyframe<T>> keyframes = new ArrayList<>();

        // An expression string gives an empty list and a warning. The string itself stays unread
        // in the reader.
        if (reader.peek() == JsonToken.STRING) {
            composition.addWarning("Lottie doesn't support expressions.");
            return keyframes;
        }

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "k":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        // A leading number means the array is the static value itself, such as a
                        // position [x, y]. It is parsed as one keyframe with false as the last
                        // argument, while array elements are parsed with true.
                        if (reader.peek() == JsonToken.NUMBER) {
                            // For properties in which the static value is an array of numbers.
                            keyframes.add(KeyframeParser.parse(reader, composition, scale, valueParser,
                                    false));
                        } else {
                            while (reader.hasNext()) {
                                keyframes.add(KeyframeParser.parse(reader, composition, scale,
                                        valueParser, true));
                            }
                        }
                        reader.endArray();
                    } else {
                        // A plain value is read as one keyframe, again with false as the last
                        // argument.
                        keyframes.add(KeyframeParser.parse(reader, composition, scale, valueParser,
                                false));
                    }
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();

        linkKeyframes(keyframes);

        return keyframes;
    }

}
