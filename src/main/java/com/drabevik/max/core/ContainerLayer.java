/*
 * Draws a layer whose content is its model's shape list, wrapped in a DrawingGroup named
 * "__container" that has no contents before or after it. Drawing, key-path resolution and bounds
 * all go to that group.
 */
package com.drabevik.max.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class ContainerLayer extends AnimationLayer {
    public final DrawingGroup shapeGroup;

    public ContainerLayer(AnimationRenderer lottieDrawable, LayerModel layerModel) {
        super(lottieDrawable, layerModel);

        ShapeGroupModel emptyGroup = new ShapeGroupModel("__container", layerModel.getShapeModels());
        shapeGroup = new DrawingGroup(lottieDrawable, this, emptyGroup);
        shapeGroup.setContents(Collections.emptyList(), Collections.emptyList());
    }

    @Override public void drawLayer(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        shapeGroup.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override public void resolveChildKeyPath(PropertyPath keyPath, int depth, List<PropertyPath> accumulator,
                            PropertyPath currentPartialKeyPath) {
        shapeGroup.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        // The base bounds are filled first; the group then writes its own bounds into the same
        // rect, using the inherited boundsMatrix.
        super.getBounds(outBounds, parentMatrix);
        shapeGroup.getBounds(outBounds, boundsMatrix);
    }
}
