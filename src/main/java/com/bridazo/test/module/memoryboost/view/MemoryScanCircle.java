/*
 * Draws a circular progress indicator made of three layers: a faint full ring, a stroked arc in
 * the theme's primary color, and a translucent filled wedge over the same angles. onMeasure
 * derives the radius and both arc bounds from the smaller measured side. onDraw reads those values
 * together with startAngle and sweepAngle, which callers set directly through the public fields.
 * Changing those fields does not redraw the view by itself, so callers must trigger the redraw.
 */
package com.bridazo.test.module.memoryboost.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.drabevik.max.core.ThemeColors;
import com.bridazo.test.R;

public class MemoryScanCircle extends View {

    /**
     * Evaluated once when the class loads. It is true below API 19, where onDraw also invalidates
     * the parent view.
     */
    public static final boolean isLegacySdk = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    public float startAngle;
    public float radius;
    public float sweepAngle;

    public Paint ringPaint;
    public Paint progressPaint;
    public Paint fillPaint;

    public float strokeWidth;

    public RectF fillBounds = new RectF();
    public RectF arcBounds = new RectF();

    public MemoryScanCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MemoryScanCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Both stroked paints share strokeWidth, which comes from a dimension resource. An alpha of 26
     * out of 255 leaves the ring and the wedge about 10% opaque. setAlpha runs after setColor, so
     * it replaces the color's own alpha.
     */
    public final void initPaints() {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.memory_scan_circle_outer_ring_width);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.BLACK);
        ringPaint.setAlpha(26);
        ringPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(ThemeColors.primaryColor);
        progressPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ThemeColors.primaryColor);
        fillPaint.setAlpha(26);
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The division is done in integers before widening to float, so odd sizes lose half a
        // pixel: a width of 301 gives cx 150, not 150.5.
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;

        canvas.drawCircle(cx, cy, radius, ringPaint);

        // Both arcs use the same angles. The first call strokes only the curve. The second passes
        // useCenter true, so the wedge is closed to the center and filled.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);
        canvas.drawArc(fillBounds, startAngle, sweepAngle, true, fillPaint);

        // Older platforms need the parent redrawn as well
        if (isLegacySdk) {
            ((View) getParent()).invalidate();
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize uses the radius-based size only for an UNSPECIFIED spec and otherwise
        // takes the spec's size. On the first measure radius is still 0, so that fallback is 0.
        int width = getDefaultSize((int) (radius * 2), widthMeasureSpec);
        int height = getDefaultSize((int) (radius * 2), heightMeasureSpec);
        int minsize = Math.min(width, height);

        // The radius and bounds come from the shorter side and are anchored at the top-left. For a
        // 300x400 view, minsize is 300, radius becomes 150 and both bounds span 0..300.
        radius = minsize / 2;

        arcBounds.set(0, 0, minsize, minsize);
        fillBounds.set(0, 0, minsize, minsize);

        setMeasuredDimension(width, height);
    }
}
