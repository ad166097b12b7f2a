/*
 * Draws one white arc, 3 px wide, that on start makes one full turn while shrinking from 60
 * degrees to nothing, then notifies a listener. onMeasure fits the arc inside the largest square
 * that fits the measured size, with an inset of half the stroke. startSweepAnimation drives the
 * angles and calls AnimationListener at the end. The listener is called without a check, so it
 * should be set before start.
 */
package com.bridazo.test.module.donepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

public class FlashCircleView extends View {
    public interface AnimationListener {
        void onAnimationFinished();
    }

    public Paint arcPaint;
    public float radius;
    public float startAngle;
    public float sweepAngle;

    /**
     * Start delay in ms for the sweep; 0 unless setAnimDelay is called first.
     */
    public long animDelay;
    public RectF arcBounds = new RectF();
    public AnimationListener animationListener;

    public FlashCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FlashCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // radius is 0 until the first measure, so an unspecified spec yields 0. Exact and at-most
        // specs yield the spec size.
        int width = getDefaultSize((int) (2 * radius), widthMeasureSpec);
        int height = getDefaultSize((int) (2 * radius), heightMeasureSpec);
        float squareSize = Math.min(width, height);
        // For example, a 100 x 80 measure gives a square of 80, a radius of (80 - 3) / 2 = 38.5
        // and bounds from 1.5 to 78.5. The arc sits at the top-left of any non-square view.
        radius = (squareSize - arcPaint.getStrokeWidth()) / 2.0f;
        arcBounds.set(arcPaint.getStrokeWidth() / 2, arcPaint.getStrokeWidth() / 2,
                squareSize - arcPaint.getStrokeWidth() / 2, squareSize - arcPaint.getStrokeWidth() / 2);
        setMeasuredDimension(width, height);
    }

    public void setAnimDelay(long animDelay) {
        this.animDelay = animDelay;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public final void initPaint() {
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setAntiAlias(true);
    }

    public final void startSweepAnimation() {
        // Four values are evenly spaced keyframes, so the sweep stays at 60 degrees for the first
        // two thirds of the interpolated progress and then falls to 0.
        ValueAnimator sweepAnimator = ValueAnimator.ofFloat(60f, 60f, 60f, 0f);

        sweepAnimator.setStartDelay(animDelay);
        sweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Angles are measured clockwise from the 3 o'clock direction, so -180 to 180 is
                // one full turn starting at 9 o'clock.
                startAngle = -180 + 360 * animation.getAnimatedFraction();
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationListener.onAnimationFinished();
            }
        });
        sweepAnimator.setDuration(750).start();
    }

    public void start(){
        startSweepAnimation();
    }

}
