/*
 * Draws a filled circle at the view's centre whose radius grows from 0 to 11.5dp over 400 ms. It
 * then fades the whole view from opaque to transparent over 200 ms and notifies a listener.
 * startAnimation builds both animators on first use and chains them: the end of the expand run
 * starts the fade, and the end of the fade calls onRippleFinished. onDraw paints only while
 * expandAnimator is non-null. stopAnimations, which also runs on detach, nulls both animators, so
 * the view goes blank and the next start rebuilds them.
 */
package com.bridazo.test.permission.autostart.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.drabevik.max.core.DimensionUtils;

public class WaterRippleCircleView extends View {
    public Paint paint;
    /**
     * Written by the expand animator's update listener and read by onDraw.
     */
    public float radius;
    public ValueAnimator expandAnimator;
    public ValueAnimator fadeAnimator;
    /**
     * Last size from onSizeChanged, used to centre the circle; both stay 0 until the first layout.
     */
    public int width;
    public int height;
    /**
     * Called once each fade finishes; null means nobody is notified.
     */
    public AnimationEndListener animationListener;

    public void setOnAnimationListener(AnimationEndListener listener) {
        animationListener = listener;
    }

    public interface AnimationEndListener {
        void onRippleFinished();
    }

    public WaterRippleCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WaterRippleCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        // One Paint, with a fixed colour and anti-aliasing, is reused for every draw.
        paint = new Paint();
        paint.setColor(Color.parseColor("#3223b36c"));
        paint.setAntiAlias(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimations();
    }

    /**
     * Cancels each animator, drops its listeners and nulls it, so onDraw stops painting and
     * startAnimation later creates fresh animators.
     */
    public void stopAnimations() {
        if (expandAnimator != null) {
            expandAnimator.cancel();
            expandAnimator.removeAllUpdateListeners();
            expandAnimator.removeAllListeners();
            expandAnimator = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.removeAllListeners();
            fadeAnimator = null;
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A finished expand animator stays non-null, so the full-size circle remains drawn while
        // the fade lowers the view's alpha.
        if (expandAnimator != null) {
            canvas.drawCircle((float) width / 2, (float) height / 2, radius, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void startAnimation() {
        // Calls made during either phase are ignored, so a running ripple is never restarted
        // midway.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            return;
        }
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            return;
        }
        // Alpha is reset to 1 on every run, since an earlier fade leaves it at 0. Later runs reuse
        // the existing animators.
        setAlpha(1f);
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(
                    1.0f, 0.0f);
            fadeAnimator.setDuration(200);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setAlpha((Float) animation.getAnimatedValue());
                }
            });
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animationListener != null) {
                        animationListener.onRippleFinished();
                    }
                }
            });
        }
        if (expandAnimator == null) {
            expandAnimator = ValueAnimator.ofFloat(
                    0.0f, 1.0f);
            expandAnimator.setDuration(400);
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated fraction scales a fixed 11.5dp radius; at fraction 0.5 the
                    // radius is 5.75dp converted to pixels. invalidate() makes onDraw repaint with
                    // the new value.
                    radius = ((Float) animation.getAnimatedValue()) * DimensionUtils.dpToPx(11.5f);
                    invalidate();
                }
            });
            // The ripple fades out once it has fully expanded.
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // fadeAnimator is always created before this listener is attached, so it is
                    // non-null here.
                    fadeAnimator.start();
                }
            });
        }
        expandAnimator.start();
    }
}
