package com.drabevik.max.core;

import android.graphics.PointF;

/**
 * Shape element with its own animatable position and shape value. The hidden flag is stored as
 * given; this class never reads it.
 */
public class PositionedShapeItem implements ContentFactory {
    public final String name;
    public final AnimatablePosition<PointF, PointF> position;
    public final AnimatableValue shape;
    public final boolean hidden;

    public PositionedShapeItem(String name, AnimatablePosition<PointF, PointF> position, AnimatableValue shape, boolean hidden) {
        this.name = name;
        this.position = position;
        this.shape = shape;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    @Override
    public Content toContent(LottieDrawable drawable, BaseLayer layer) {
        // Passes itself, so the created content reads these fields directly.
        return new ShapeContent(drawable, layer, this);
    }

    public AnimatablePosition<PointF, PointF> getPosition() {
        return position;
    }

    public boolean isHidden() {
        return hidden;
    }

    public AnimatableValue getShape() {
        return shape;
    }
}
