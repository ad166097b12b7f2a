/*
 * Draws a circular progress indicator. A full disc in the background colour is drawn first, then a
 * pie wedge whose sweep grows with progress, and a centred vector icon once progress reaches 1.
 * Colours, threshold, direction and start angle are read once from XML attributes in init.
 * setProgress updates the value and the threshold-based wedge colour, then requests a redraw.
 */
package com.bridazo.test.module.datamonitor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bridazo.test.R;

public class CircleProgress extends View {
    public float startAngle;
    public float progress;
    public Paint progressPaint;
    public VectorDrawableCompat vectorDrawable;
    public Paint backgroundPaint;
    public RectF arcBounds;
    public float threshold;
    public int progressColor;
    public int highProgressColor;
    public int lowProgressColor;
    public int backgroundColor;
    public boolean clockwise;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // The attributes are read by index within the styleable array, so each number below must
        // match the position of its attribute in that array.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PieProcessView);
        progress = ta.getFloat(6, 0);
        backgroundColor = ta.getColor(0, 0x19000000);
        lowProgressColor = ta.getColor(3, Color.WHITE);
        highProgressColor = ta.getColor(2, Color.WHITE);
        threshold = ta.getFloat(4, 0);
        // At construction the wedge uses the high colour only when progress is strictly above the
        // threshold.
        progressColor = progress > threshold ? highProgressColor : lowProgressColor;
        clockwise = ta.getBoolean(1, true);
        startAngle = ta.getFloat(5, 0);

        // Despite its name, this paint fills the background disc in onDraw.
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setDither(true);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);

        // The drawable is created once here and only positioned and drawn in onDraw.
        vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_data_monitor_circle_progress_full, null);

        // Despite its name, this paint fills the progress wedge in onDraw.
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setDither(true);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);

        arcBounds = new RectF();

        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // The icon fills the middle 40% of each side: for a 200 by 200 view its bounds are 60 to
        // 140 on both axes.
        vectorDrawable.setBounds((int) (width * 0.3f), (int) (height * 0.3f), (int) (width * 0.7f), (int) (height * 0.7f));
        final int cx = width / 2;
        final int cy = height / 2;
        // The radius is half of the smaller side, so a 200 by 100 view gets centre (100, 50) and
        // radius 50.
        int outRadius = Math.min(cx, cy);
        progressPaint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, outRadius, progressPaint);
        arcBounds.set(cx - outRadius, cy - outRadius, cx + outRadius, cy + outRadius);
        backgroundPaint.setColor(progressColor);
        // Canvas angle 0 points to three o'clock, so subtracting 90 moves the start to twelve
        // o'clock. The sweep is progress * 359 + 1 degrees: 1 at progress 0, 180.5 at 0.5 and 360
        // at 1. With useCenter true the arc is drawn as a wedge.
        if (clockwise) {
            canvas.drawArc(arcBounds, startAngle - 90, progress * 359 + 1, true, backgroundPaint);
        } else {
            // Counter-clockwise, the arc starts one sweep before the top and ends at it, so the
            // wedge grows leftward from twelve o'clock.
            canvas.drawArc(arcBounds, startAngle - 90 - (progress * 359 + 1), progress * 359 + 1, true, backgroundPaint);
        }
        if (progress >= 1) {
            vectorDrawable.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes whatever size the specs carry and ignores the measure mode, so
        // wrap_content gets the full offered size.
        final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Here the high colour is used when progress is equal to or above the threshold.
        progressColor = progress >= threshold ? highProgressColor : lowProgressColor;
        invalidate();
    }
}
