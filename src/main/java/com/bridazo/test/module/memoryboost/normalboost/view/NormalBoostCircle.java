package com.bridazo.test.module.memoryboost.normalboost.view;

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
import android.view.animation.LinearInterpolator;

/**
 * The memory boost circle: a turning arc while the scan runs, then one sweep per page while the
 * apps are cleaned. When the scan animation ends it tells the listener whether there is anything
 * to clean.
 */
public class NormalBoostCircle extends View {

    public interface Listener {
        void onNoAppsToClean();

        void onCleanStart();

        void onCleanEnd();
    }

    private static final long SCAN_DURATION = 1500L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private Listener listener;
    private boolean hasApps;
    private float startAngle;
    private float sweepAngle = 90f;

    public NormalBoostCircle(Context context) {
        this(context, null);
    }

    public NormalBoostCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setHasApps(boolean hasApps) {
        this.hasApps = hasApps;
    }

    public void startScanAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 720f);
        animator.setDuration(SCAN_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            startAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener == null) {
                    return;
                }
                if (hasApps) {
                    listener.onCleanStart();
                } else {
                    listener.onNoAppsToClean();
                }
            }
        });
        animator.start();
    }

    /** Sweeps the circle pagesCount times over the duration, then reports the end of the clean. */
    public void startCleanAnimation(long duration, int pagesCount) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f * pagesCount);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            sweepAngle = (float) animation.getAnimatedValue() % 360f;
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onCleanEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }
}
