/*
 * Draws a faint track ring, a stroked arc and a lightly tinted wedge, all sharing startAngle and
 * sweepAngle. The angles, paints, percent, colors and listener are open to the package so the
 * PercentScanCircle$ listener classes can animate them: one rotates the arc, and another, on an
 * animation's end, sweeps to the stored percent while blending colors and reporting through
 * PercentUpdateListener. percent is read when that phase begins, so setScanPercent must come
 * before it.
 */
package com.bridazo.test.module.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cn.ColorRes;
import com.drabevik.max.cn.R;

public class PercentScanCircle extends View {
    private static final boolean needsParentInvalidate = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    public Paint arcPaint;
    public Paint fillPaint;
    private Paint trackPaint;
    private float radius;
    private RectF fillBounds;
    private RectF strokeBounds;
    float startAngle;
    public float sweepAngle;
    float percent;
    /**
     * A pair of equal colors, so the blend stays on the scan color until setScanColors replaces
     * it.
     */
    Integer[] scanColors = new Integer[]{ColorRes.scanColor, ColorRes.scanColor};

    public PercentScanCircle(Context context) {
        super(context);
        fillBounds = new RectF();
        strokeBounds = new RectF();
        initPaints();
    }

    public PercentScanCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillBounds = new RectF();
        strokeBounds = new RectF();
        initPaints();
    }

    public PercentScanCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillBounds = new RectF();
        strokeBounds = new RectF();
        initPaints();
    }

    private void initPaints() {
        float strokeWidth = getResources().getDimensionPixelSize(R.dimen.fo);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.BLACK);
        trackPaint.setAlpha(26);
        trackPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(ColorRes.scanColor);
        arcPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(ColorRes.scanColor);
        fillPaint.setAlpha(26);
        fillPaint.setAntiAlias(true);
    }

    public int getColor() {
        return arcPaint.getColor();
    }

    public boolean animating;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, trackPaint);
        canvas.drawArc(strokeBounds, startAngle, sweepAngle, false, arcPaint);
        // useCenter true closes the arc through the center into a pie wedge; both arcs share one
        // square, so the stroke straddles the wedge edge.
        canvas.drawArc(fillBounds, startAngle, sweepAngle, true, fillPaint);

        // Below KitKat each frame also invalidates the parent; getParent must then be a View or
        // the cast throws.
        if (needsParentInvalidate) {
            ((View) getParent()).invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and radius * 2 only for
        // UNSPECIFIED, which is 0 on the first pass. For 300 by 200: minEdge 200, radius 100,
        // bounds (50, 0, 250, 200).
        int width = getDefaultSize((int) (radius * 2.0f), widthMeasureSpec);
        int height = getDefaultSize((int) (radius * 2.0f), heightMeasureSpec);
        int minEdge = Math.min(width, height);
        radius = minEdge / 2;

        int left = (width - minEdge) / 2;
        int top = (height - minEdge) / 2;
        strokeBounds.set(left, top, left + minEdge, top + minEdge);
        fillBounds.set(left, top, left + minEdge, top + minEdge);

        setMeasuredDimension(width, height);
    }

    public void setColor(Integer color) {
        arcPaint.setColor(color);

        fillPaint.setColor(color);
        // Re-applied because setColor overwrites the alpha.
        fillPaint.setAlpha(26);
        invalidate();
    }

    public void setScanColors(Integer[] scanColors) {
        this.scanColors = scanColors;
    }

    public void setScanPercent(float percent) {
        // Values outside 0 to 1 are ignored and the previous percent is kept.
        if (percent > 1) {
            return;
        } else if (percent < 0) {
            return;
        }
        this.percent = percent;
    }

    PercentUpdateListener percentListener;

    public interface PercentUpdateListener {
        void onPercentChanged(float percent);

        void onScanFinished();
    }

    public void setPercentUpdateListener(PercentUpdateListener scanListener) {
        this.percentListener = scanListener;
    }

}
