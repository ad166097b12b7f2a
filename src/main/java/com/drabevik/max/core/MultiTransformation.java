/*
 * Chains several Glide transformations into one, applying them in the order given and exposing
 * their ids joined together as one cache id. The constructor rejects an empty argument list, so
 * transform always runs at least one step.
 */
package com.drabevik.max.core;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.util.Arrays;
import java.util.Collection;

public class MultiTransformation<T> implements Transformation<T> {
    public final Collection<? extends Transformation<T>> transformations;
    public String id;

    @SafeVarargs
    public MultiTransformation(Transformation<T>... transformations) {
        if (transformations.length < 1) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public String getId() {
        // Built on the first call and cached in id; later changes to a child's id are not picked
        // up.
        if (id == null) {
            StringBuilder sb = new StringBuilder();
            for (Transformation<T> transformation : transformations) {
                sb.append(transformation.getId());
            }
            id = sb.toString();
        }
        return id;
    }

    // Applies each transformation in turn, recycling intermediate results that are no longer used
    @Override
    public Resource<T> transform(Resource<T> toTransform, int outWidth, int outHeight) {
        Resource<T> previous = toTransform;
        Resource<T> transformed = toTransform;

        for (Transformation<T> transformation : transformations) {
            transformed = transformation.transform(previous, outWidth, outHeight);
            // Only intermediate results are recycled: the caller's input is kept, and so is any
            // result a step returns unchanged. With A, B and C, A's output is recycled after B
            // runs, B's output after C runs, and C's output is returned.
            if (previous != null && !previous.equals(toTransform) && !previous.equals(transformed)) {
                previous.recycle();
            }
            previous = transformed;
        }

        return transformed;
    }
}
