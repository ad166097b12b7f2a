package com.drabevik.max.core;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smooth-scrolls a RecyclerView toward a target position at a fixed physical speed. The scroll
 * direction is chosen by comparing the target with the first visible item and following the layout
 * manager's orientation.
 */
public class PositionSmoothScroller extends LinearSmoothScroller {

    /**
     * Milliseconds to scroll one inch; it is static, so a change affects every instance.
     */
    public static float speedPerInch = 100f;

    public RecyclerView.LayoutManager layoutManager;
    public PointF scrollVector = new PointF(0, 0);

    public PositionSmoothScroller(Context context, RecyclerView.LayoutManager layoutManager) {
        super(context);
        this.layoutManager = layoutManager;
    }


    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // At 480 dpi this gives 100 / 480, about 0.21 ms per pixel, so scrolling one inch always
        // takes about 100 ms.
        return speedPerInch / displayMetrics.densityDpi;
    }


    @Override
    public int f() {
        return -1;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int direction;
        // Targets before the first visible item scroll backward (-1), and all other targets scroll
        // forward (+1).
        if (targetPosition < LayoutUtils.findFirstVisibleItem(layoutManager)) {
            direction = -1;
        } else {
            direction = 1;
        }
        if (LayoutUtils.getOrientation(layoutManager) == RecyclerView.HORIZONTAL) {
            scrollVector.set(direction, 0);
        } else {
            scrollVector.set(0, direction);
        }
        // The same PointF instance is reused and returned on every call.
        return scrollVector;
    }
}
