/*
 * Draws a round-capped ring arc, centred in the view, whose sweep and opacity grow with a 0–100
 * progress value. The constructors read radius, stroke width and colour from the CircleProgressbar
 * styleable before initPaint builds the stroke paint from them, so that order matters. setProgress
 * clamps and invalidates, and onDraw recomputes the arc bounds from the current size on every
 * pass.
 */
package com.bridazo.test.module.newsfeed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public class CircleProgressBar extends View {
    public Paint mPaint;
    /**
     * Half the side of the arc's bounding square; it defaults to 50 dp when the attribute is
     * absent.
     */
    public float mRadius;
    public float mStrokeWidth;
    public int mColor;
    public RectF mArcRect = new RectF();
    public float mProgress; // 0 - 100


    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Attribute indices 1, 2 and 3 of the styleable array are read as radius, colour and stroke
     * width, and the array is recycled once they are read.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0);
        mRadius = typedArray.getDimension(1, DimensionUtils.dpToPx(50));
        mStrokeWidth = typedArray.getDimension(3, DimensionUtils.dpToPx(3));
        mColor = typedArray.getColor(2, 0xFF0000);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A value outside 0..100, including NaN written straight to the public field, clears the
        // canvas instead of drawing.
        if (!(mProgress >= 0 && mProgress <= 100)) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }
        // Alpha runs from 25 at progress 0 to 255 at 100. At 50 it is 25 + 115 = 140.
        mPaint.setAlpha((int) (25 + mProgress / 100 * 230));
        mArcRect.set(getWidth() / 2f - mRadius, getHeight() / 2f - mRadius, getWidth() / 2f + mRadius, getHeight() / 2f + mRadius);
        canvas.drawArc(mArcRect, 0, 0, false, mPaint);
        // The sweep starts at -90 degrees, the top of the circle, and runs clockwise. For example,
        // progress 25 gives a 90-degree quarter ring ending at the right.
        canvas.drawArc(mArcRect, -90, mProgress / 100 * 360, false, mPaint);
    }

    /**
     * Out-of-range input is clamped rather than rejected: 130 becomes 100 and -5 becomes 0, so
     * onDraw's clear path is never reached through this setter.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            mProgress = 0;
        } else if (progress > 100) {
            mProgress = 100;
        } else {
            mProgress = progress;
        }
        invalidate();
    }
}
