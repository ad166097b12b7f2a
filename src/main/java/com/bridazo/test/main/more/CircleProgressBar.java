/*
 * Draws a ring-shaped progress indicator: a full circle as the track and, over it, an arc whose
 * sweep is progress out of maxProgress times 360 degrees. XML attributes or the setters supply
 * colors, stroke width, start angle and progress, and each setter redraws only when the value
 * changes. onSizeChanged centres the ring and updateArcRect sizes it so the stroke fits inside the
 * view, while onDraw reuses one Paint for both passes.
 */
package com.bridazo.test.main.more;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.bridazo.test.R;

public final class CircleProgressBar extends View {

    public int circleColor;

    public int progressColor;

    public float circleStrokeWidth;

    /**
     * Angle in degrees where the arc begins; Canvas angles start at 3 o'clock and run clockwise,
     * so -180 starts at 9 o'clock.
     */
    public float startAngle;

    public int maxProgress;

    public int progress;

    /**
     * Shared by track and arc; onDraw resets width, color and cap before each use.
     */
    public final Paint paint;

    public float centerX;

    public float centerY;

    /**
     * Ring radius, kept half a stroke inside the smaller half-dimension.
     */
    public float radius;

    public final RectF arcRect;

    public CircleProgressBar(Context context, AttributeSet attributeSet)  {
        this(context, attributeSet, 0, 4, null);
    }

    public CircleProgressBar(Context context , AttributeSet attributeSet, int defStyleAttr) {

        super(context, attributeSet, defStyleAttr);
        this.circleStrokeWidth = 10.0F;
        this.startAngle = -180.0F;
        this.maxProgress = 100;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcRect = new RectF();
        this.paint.setStyle(Paint.Style.STROKE);

        // Without attributes the field defaults above stand and both colors stay 0, which is fully
        // transparent.
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CircleProgressBar);
            this.setCircleColor(typedArray.getColor(0, ContextCompat.getColor(context, R.color.circle_progress_bar_circle_default)));
            this.setProgressColor(typedArray.getColor(4, ContextCompat.getColor(context, R.color.circle_progress_bar_progress_default)));
            this.setCircleStrokeWidth(typedArray.getDimension(1, 10.0F));
            this.setStartAngle(typedArray.getFloat(5, -180.0F));
            // Progress is not clamped to maxProgress, so reading it before the maximum changes
            // nothing.
            this.setProgress(typedArray.getInteger(3, 0));
            this.setMaxProgress(typedArray.getInteger(2, 100));
            typedArray.recycle();
        }

    }

    // Default-argument bridge: bit 2 drops the attribute set, bit 4 the style attribute.
    public CircleProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }


    public final int getCircleColor() {
        return this.circleColor;
    }

    public final void setCircleColor(int circleColor) {
        if (this.circleColor != circleColor) {
            this.circleColor = circleColor;
            this.invalidate();
        }

    }


    public final int getProgressColor() {
        return this.progressColor;
    }

    public final void setProgressColor(int progressColor) {
        if (this.progressColor != progressColor) {
            this.progressColor = progressColor;
            this.invalidate();
        }

    }


    public final float getCircleStrokeWidth() {
        return this.circleStrokeWidth;
    }

    public final void setCircleStrokeWidth(float circleStrokeWidth) {
        if (this.circleStrokeWidth != circleStrokeWidth) {
            this.circleStrokeWidth = circleStrokeWidth;
            // Stroke width changes the radius, so the rectangle is rebuilt before redrawing.
            this.updateArcRect();
            this.invalidate();
        }

    }


    public final float getStartAngle() {
        return this.startAngle;
    }

    public final void setStartAngle(float startAngle) {
        if (this.startAngle != startAngle) {
            this.startAngle = startAngle;
            this.invalidate();
        }

    }


    public final int getMaxProgress() {
        return this.maxProgress;
    }

    public final void setMaxProgress(int maxProgress) {
        if (this.maxProgress != maxProgress) {
            this.maxProgress = maxProgress;
            this.invalidate();
        }

    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            this.invalidate();
        }

    }

    public final void updateArcRect() {
        // Example: 200 x 100 view, stroke 10: center (100, 50), radius 50 - 5 = 45, rect (55, 5,
        // 145, 95). Before the first size change the center is 0, so the values only become
        // meaningful after onSizeChanged.
        this.radius = Math.min(this.centerX, this.centerY) - this.circleStrokeWidth / 2.0F;
        this.arcRect.set(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius,
                this.centerY + this.radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStrokeWidth(this.circleStrokeWidth);

        this.paint.setColor(this.circleColor);
        // Butt caps suit the closed track; round caps give the open arc rounded ends.
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        if (canvas != null) {
            canvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);
        }

        this.paint.setColor(this.progressColor);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        // Example: progress 25 of 100 sweeps 90 degrees. This is float division, so maxProgress 0
        // yields an infinite or NaN sweep instead of an exception.
        float sweepAngle = (float) this.progress * 360.0F / (float) this.maxProgress;
        if (canvas != null) {
            canvas.drawArc(this.arcRect, this.startAngle, sweepAngle, false, this.paint);
        }

    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = w / 2.0F;
        this.centerY = h / 2.0F;
        this.updateArcRect();
    }

}
