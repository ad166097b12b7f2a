package com.drabevik.max.core;

import java.util.Arrays;
import java.util.Collection;

public class MultiTransformation<T> implements o1<T> {
    public final Collection<? extends o1<T>> transformations;
    public String id;

    @SafeVarargs
    public MultiTransformation(o1<T>... transformations) {
        // Rejecting an empty list guarantees the loop in h runs at least once.
        if (transformations.length < 1) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        // Arrays.asList wraps the varargs array without copying it.
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public String getId() {
        // Computed on the first call and cached, as the child ids concatenated in order.
        // Concurrent first calls may each build it, but they produce the same string.
        if (id == null) {
            StringBuilder sb = new StringBuilder();
            for (o1<T> transformation : transformations) {
                sb.append(transformation.getId());
            }
            id = sb.toString();
        }
        return id;
    }

    // Applies each transformation in turn, recycling intermediate results that are no longer used
    @Override
    public i2<T> h(i2<T> toTransform, int outWidth, int outHeight) {
        i2<T> previous = toTransform;
        i2<T> transformed = toTransform;

        for (o1<T> transformation : transformations) {
            transformed = transformation.h(previous, outWidth, outHeight);
            // Never recycles the original input, or a result the next transformation returned
            // unchanged. Only intermediates that were replaced are freed.
            if (previous != null && !previous.equals(toTransform) && !previous.equals(transformed)) {
                previous.recycle();
            }
            previous = transformed;
        }

        return transformed;
    }
}
