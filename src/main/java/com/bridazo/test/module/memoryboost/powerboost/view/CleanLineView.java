package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Lines streaming in toward the app icon of the power boost clean window while apps are stopped. */
public class CleanLineView extends View {
    private static final int LINE_COUNT = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float centerX;
    private float centerY;
    private int radius;
    private float progress;

    public CleanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3f);
    }

    /** Starts the lines around the circle at (x, y) of the given radius. */
    public void startAnimation(float x, float y, int radius) {
        this.centerX = x + radius;
        this.centerY = y + radius;
        this.radius = radius;
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float outer = radius * 3f * (1f - progress) + radius;
        for (int i = 0; i < LINE_COUNT; i++) {
            double angle = 2 * Math.PI * i / LINE_COUNT;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(centerX + cos * outer, centerY + sin * outer,
                    centerX + cos * (outer + radius / 2f), centerY + sin * (outer + radius / 2f), paint);
        }
    }
}
