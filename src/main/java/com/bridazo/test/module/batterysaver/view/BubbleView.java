/*
 * A single bubble that moves vertically to a landing level, slides along a circle of radius
 * batteryRadius, and fades in and out before notifying a BubbleListener. setParams gives a bubble
 * its size, colour, start translation and speed, and makes it transparent. animateBubble then runs
 * the move and alpha sequences together. Position lives entirely in translationX/Y, which the
 * circle formulas treat as an offset from the circle's centre line. remainingDistance applies the
 * same formula to measure how far the current position is from the landing level.
 */
package com.bridazo.test.module.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BubbleView extends View {

    public Paint paint;
    @ColorInt
    public int color = Color.argb(204, 255,255,255);

    /**
     * Multiplies the drawn radius relative to half the view width.
     */
    public float scale = 1;
    /**
     * Horizontal distance the bubble slides per 30 ms of the slide phase.
     */
    public float speed;

    public interface BubbleListener {
        void onBubbleFinished();
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // The bubble starts hidden; aniIn fades it in.
        setAlpha(0);
    }

    public void animateBubble(float targetY, float progressHeight, long duration, float batteryRadius, BubbleListener listener) {
        final float posX = getTranslationX();
        // sqrt(R² − x²) is the circle's half-height at x, and R minus it is how far the circle's
        // edge sits above its bottom. With R = 100 and x = 60 it gives 80, so the landing level is
        // targetY − 20.
        double bottomHypotenuse = Math.sqrt(batteryRadius * batteryRadius - posX * posX);
        final float fromY = getTranslationY();
        float realToY = targetY - (float) ((double) batteryRadius - bottomHypotenuse);
        // Scales the duration by the share of progressHeight to travel, then takes 80%. For
        // duration 2000, a distance of 150 and progressHeight 300: 1000, then 800 ms. The cast to
        // long happens before the multiply by 80.
        long durationMove = (long) ((double) duration * ((realToY - fromY) / progressHeight)) * 80 / 100;

        // A negative distance with a positive progressHeight makes the time negative, so a fixed
        // 800 ms is used instead.
        if (durationMove < 0) {
            durationMove = 800;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(fromY, realToY);
        animator.setDuration(durationMove);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::updateYPosition);
        animator.setInterpolator(new LinearInterpolator());

        // The time left after the vertical move goes to the slide; it is 0 when the move uses up
        // the whole duration.
        long durationExtra = Math.max(0, duration - durationMove);
        // With speed 3 and 1200 ms left, x advances by 120.
        ValueAnimator aniRadius = ValueAnimator.ofFloat(posX, posX + speed * durationExtra / 30);
        aniRadius.setDuration(durationExtra);
        aniRadius.setInterpolator(new DecelerateInterpolator());
        // Each frame recomputes y from the new x, so the bubble stays on the circle.
        aniRadius.addUpdateListener(valueAnimator -> updateArc(targetY, batteryRadius, valueAnimator));

        ValueAnimator aniIn = ValueAnimator.ofFloat(0f, 0.8f);
        // aniIn covers the first 12% of duration. aniOut waits 68% more and then runs 20%. For
        // 1000 ms, the bubble fades in over 0–120 ms and out over 800–1000 ms.
        aniIn.setDuration(duration * 12 / 100);
        aniIn.addUpdateListener(this::updateAlpha);

        ValueAnimator aniOut = ValueAnimator.ofFloat(0.8f, 0);
        aniOut.setDuration(duration * 20 / 100);
        aniOut.setStartDelay(duration * 68 / 100);
        aniOut.addUpdateListener(this::updateFadeOut);

        AnimatorSet aniAlpha = new AnimatorSet();
        aniAlpha.playSequentially(aniIn, aniOut);

        AnimatorSet aniMove = new AnimatorSet();
        aniMove.playSequentially(animator, aniRadius);

        AnimatorSet aniMoveAlpha = new AnimatorSet();
        aniMoveAlpha.playTogether(aniAlpha, aniMove);
        aniMoveAlpha.start();
        // Fires once both sequences are done, which is the later of duration and durationMove +
        // durationExtra.
        aniMoveAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(listener != null) {
                    listener.onBubbleFinished();
                }
            }
        });
    }

    private void updateYPosition(ValueAnimator valueAnimator) {
        float y = (float)valueAnimator.getAnimatedValue();
        setTranslationY(y);
    }

    private void updateAlpha(ValueAnimator valueAnimator) {
        float alpha = (float)valueAnimator.getAnimatedValue();
        setAlpha(alpha);
    }

    private void updateFadeOut(ValueAnimator valueAnimator) {
        float alpha = (float)valueAnimator.getAnimatedValue();
        setAlpha(alpha);
    }

    private void updateArc(float targetY, float batteryRadius, ValueAnimator valueAnimator) {
        float posXAni = (float)valueAnimator.getAnimatedValue();
        setTranslationX(posXAni);
        double bottomHypotenuse = Math.sqrt(batteryRadius * batteryRadius - posXAni * posXAni);
        setTranslationY(targetY - (float)((double)batteryRadius - bottomHypotenuse));
    }

    /**
     * Landing level at the current x minus the current y; it is 0 when the bubble sits on the
     * circle's edge.
     */
    public float remainingDistance(float targetY, float batteryRadius) {
        final float posX = getTranslationX();
        double bottomHypotenuse = Math.sqrt(batteryRadius * batteryRadius - posX * posX);
        return targetY - (float) ((double) batteryRadius - bottomHypotenuse) - getTranslationY();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // At scale 1, the 1 px inset keeps the anti-aliased edge inside the view bounds.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, scale * getWidth() / 2f - 1, paint);
    }

    public void setParams(BubbleParams bubbleParams) {
        scale = bubbleParams.ratio;
        color = bubbleParams.color;
        paint.setColor(color);
        // Resets a reused bubble to hidden until the next animateBubble fades it in.
        setAlpha(0);
        setTranslationX(bubbleParams.transX);
        setTranslationY(bubbleParams.transY);
        speed = bubbleParams.speed;
        invalidate();
    }

    /**
     * Only speed can change after construction, through setSpeed; the other values are fixed.
     */
    public static class BubbleParams {
        public final float transX;
        public final float transY;
        public final float ratio;
        public final int color;
        public float speed;

        public BubbleParams(float transX, float transY, float ratio, int color) {
            this.transX = transX;
            this.transY = transY;
            this.ratio = ratio;
            this.color = color;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        @NonNull
        @Override
        public String toString() {
            return "transX = " + transX + "; transY = " + transY + "; ratio = " + ratio
                    + "; color = " + Integer.toHexString(color) + "; ";
        }
    }
}
