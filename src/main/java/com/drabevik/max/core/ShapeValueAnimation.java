/*
 * Animates KeyframeValue without interpolation: getValue ignores progress and returns each
 * keyframe's start value for the whole keyframe.
 */
package com.drabevik.max.core;

import java.util.List;

public class ShapeValueAnimation extends BaseValueAnimation<KeyframeValue> {

    public ShapeValueAnimation(final List<Keyframe<KeyframeValue>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeValue getValue(final Keyframe<KeyframeValue> keyframe, final float keyframeProgress) {
        return keyframe.startValue;
    }
}
