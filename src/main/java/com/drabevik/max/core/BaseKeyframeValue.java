/*
 * Base for animatable values backed by a list of keyframes. The single-value constructor wraps its
 * value in one keyframe, so subclasses always read one list.
 */
package com.drabevik.max.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;

public abstract class BaseKeyframeValue<V, O> implements AnimatableValue<V, O> {
    public final List<Keyframe<V>> keyframes;

    public BaseKeyframeValue(V value) {
        // singletonList is immutable, so keyframes built this way cannot be added or removed.
        this(Collections.singletonList(new Keyframe<>(value)));
    }

    public BaseKeyframeValue(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // An empty keyframe list gives an empty string.
        if (!keyframes.isEmpty()) {
            sb.append("values=").append(Arrays.toString(keyframes.toArray()));
        }
        return sb.toString();
    }

}
