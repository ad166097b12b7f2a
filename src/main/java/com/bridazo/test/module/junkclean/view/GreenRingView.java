/*
 * Draws a green progress ring whose arc starts at twelve o'clock and runs clockwise for progress
 * times a full turn, and each setProgress redraws it.
 */
package com.bridazo.test.module.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;

import com.drabevik.max.core.ColorUtils;
import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public final class GreenRingView extends View {

    public final Paint paint = new Paint();
    public final RectF arcRect = new RectF();
    public final float strokeWidth = DimensionUtils.dpToPx(2);

    /**
     * The annotation only marks the intended range, and setProgress stores any value it gets. The
     * default of 0.5 draws a half ring.
     */
    @FloatRange(from = 0.0, to = 1.0)
    public float progress = 0.5f;

    public GreenRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GreenRingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ColorUtils.getColor(context, R.color.primary_green));
        paint.setAntiAlias(true);
    }

    public final float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A progress of 0.25 sweeps 90 degrees, from twelve to three o'clock.
        canvas.drawArc(arcRect, -90f, progress * 360f, false, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by half the stroke keeps the whole stroke width inside the view. The arc fills
        // the view, so a non-square view gives an oval.
        arcRect.set(strokeWidth / 2f, strokeWidth / 2f, w - strokeWidth / 2f, h - strokeWidth / 2f);
    }

    public final void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

}
