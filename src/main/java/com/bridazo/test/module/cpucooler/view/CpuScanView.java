/*
 * Draws a circular scan effect: an expanding, fading ring, a translucent disc with a square hole
 * and a diagonal shadow band, and a pie wedge that spins and sweeps with the same hole cut from
 * it. scheduleStart waits 300 ms, then playAnimationSet spins the wedge once over 1 s while it
 * opens to 126 degrees and closes again, and fadeOut runs the ring alongside. 50 ms after that set
 * ends, runSweep opens the wedge from 0 to 360 degrees, and the listener hears onCycleEnd then and
 * onSweepEnd when the sweep ends. Animator callbacks write startAngle, sweepAngle, radius,
 * ringWidth and alpha, which onDraw reads on each frame.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.bridazo.test.R;

public class CpuScanView extends View {

    /**
     * Angles are in degrees for drawArc, measured clockwise from 3 o'clock, so -90 is the top.
     */
    private float startAngle;
    private float sweepAngle;
    private float radius;
    private float ringWidth;
    private float circleWidth;
    private float baseRadius;

    /**
     * Ring opacity. The end of fadeOut sets it to 0 and no code in this class raises it again, so
     * later frames show no ring.
     */
    private int alpha;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint backgroundPaint;
    private Paint clearPaint;
    private Paint shadowPaint;

    private RectF arcRect = new RectF();

    private Xfermode srcAtopMode;
    private Xfermode clearMode;

    private CpuScanListener listener;

    /**
     * onSweepEnd fires when the full turn in runSweep ends; onCycleEnd fires 50 ms after the spin
     * set ends, right after runSweep starts.
     */
    public interface CpuScanListener {

        void onSweepEnd();

        void onCycleEnd();
    }

    public CpuScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        circleWidth = getContext().getResources().getDimension(R.dimen.cpu_scan_circle_width);
        alpha = 80;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        initPaints();
    }

    public CpuScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleWidth = getContext().getResources().getDimension(R.dimen.cpu_scan_circle_width);
        alpha = 80;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Moves the origin to the centre so every shape below is placed around (0, 0).
        canvas.translate(getWidth() / 2f, getHeight() / 2f);

        strokePaint.setStrokeWidth(ringWidth);
        strokePaint.setAlpha(alpha);
        // The ring is drawn directly, before any layer, so the CLEAR and SRC_ATOP modes below
        // cannot erase or tint it.
        canvas.drawCircle(0, 0, radius, strokePaint);

        // Offscreen layer, so the clear and source-atop draws act only on the disc's pixels before
        // the result is composited back at restoreToCount.
        int layer = canvas.saveLayer(-getWidth() / 2f, -getHeight() / 2f, getWidth() / 2f, getHeight() / 2f, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(0, 0, getHeight() / 2f, backgroundPaint);
        // Square hole of half-side h/2 * 0.82 * 0.5 = 0.205h, e.g. h 400 gives a 164 px square,
        // cleared out of the disc by clearPaint.
        arcRect.set(-getHeight() / 2f * 0.82f * 0.5f, -getHeight() / 2f * 0.82f * 0.5f, getHeight() / 2f * 0.82f * 0.5f, getHeight() / 2f * 0.82f * 0.5f);
        canvas.drawRect(arcRect, clearPaint);
        // Band from the centre to 0.7h on the right and 0.301h above and below, e.g. h 400 gives x
        // 0 to 280 and y -120.4 to 120.4. After the 45 degree turn it points to the lower right,
        // and SRC_ATOP keeps it only where the disc has pixels.
        arcRect.set(0, -getHeight() / 2f * 1.4f * 0.43f, getHeight() / 2f * 1.4f, getHeight() / 2f * 1.4f * 0.43f);
        canvas.rotate(45);
        canvas.drawRect(arcRect, shadowPaint);
        // Restoring also undoes the rotation, so the wedge below is not turned.
        canvas.restoreToCount(layer);


        layer = canvas.saveLayer(-getWidth() / 2f, -getHeight() / 2f, getWidth() / 2f, getHeight() / 2f, null, Canvas.ALL_SAVE_FLAG);
        // A sweep that rounds to 0 gets an empty rect, so nothing shows.
        if (Math.round(sweepAngle) == 0) {
            arcRect.set(0, 0, 0, 0);
        } else {
            arcRect.set(-getHeight() / 2f, -getHeight() / 2f, getHeight() / 2f, getHeight() / 2f);
        }
        fillPaint.setColor(getResources().getColor(R.color.white_30_transparent));
        fillPaint.setStyle(Paint.Style.FILL);
        // useCenter true closes the arc to the centre, giving a pie wedge.
        canvas.drawArc(arcRect, startAngle, sweepAngle, true, fillPaint);

        arcRect.set(-getHeight() / 2f * 0.82f * 0.5f, -getHeight() / 2f * 0.82f * 0.5f, getHeight() / 2f * 0.82f * 0.5f, getHeight() / 2f * 0.82f * 0.5f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getContext().getResources().getColor(R.color.black_60_transparent));
        // Clears the same centre square out of the wedge.
        fillPaint.setXfermode(clearMode);
        canvas.drawRect(arcRect, fillPaint);
        canvas.restoreToCount(layer);
        // Resetting here lets the next frame's drawArc paint the wedge instead of clearing it,
        // since the mode is set only after that call.
        fillPaint.setXfermode(null);

        ((ViewGroup) getParent().getParent()).invalidate();
    }

    public void setCpuScanViewListener(CpuScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ring starts at half the height, the same as the disc edge drawn in onDraw.
        baseRadius = h / 2f;
    }

    private void runSweep() {
        float sweepStartAngle = -90;
        // Each sweep starts from the top, wherever the spin left startAngle.
        startAngle = sweepStartAngle;
        ValueAnimator anim = ValueAnimator.ofFloat(0, 360);
        anim.setDuration(1000);
        // Decelerating curve: the wedge opens fast and slows as it nears the full circle.
        anim.setInterpolator(new LinearOutSlowInInterpolator());
        anim.addUpdateListener(this::updateSweep);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onSweepEnd();
                }
            }
        });
        anim.start();
    }

    public void scheduleStart() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> startAnimations(), 300);
    }

    private void updateSweep(ValueAnimator animator) {
        sweepAngle = (float) animator.getAnimatedValue();
        invalidate();
    }

    private void updateStartAngle(ValueAnimator animator) {
        // Values 0 to 1 map to -90 to 270 degrees, one full turn.
        startAngle = -90 + 360 * (float) animator.getAnimatedValue();
        invalidate();
    }

    private void startAnimations() {
        playAnimationSet();
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(R.color.white_30_transparent));
        strokePaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(R.color.white_20_transparent));
        backgroundPaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(getContext().getResources().getColor(R.color.black_60_transparent));
        clearPaint.setXfermode(clearMode);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(getContext().getResources().getColor(R.color.black_30_transparent));
        shadowPaint.setXfermode(srcAtopMode);
    }

    private void fadeOut() {
        ValueAnimator fadeOutAnim = ValueAnimator.ofFloat(0, 1);
        fadeOutAnim.setDuration(1000);
        fadeOutAnim.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1f));
        fadeOutAnim.addUpdateListener(this::updateRing);
        fadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the ring after the fade, since a stroke width of 0 still draws a hairline
                // in Android.
                alpha = 0;
                invalidate();
            }
        });
        fadeOutAnim.start();
    }

    private void updateRing(ValueAnimator animator) {
        float percentage = (float) animator.getAnimatedValue();
        // Radius grows to 1.25 times the base, e.g. base 200 at 0.5 gives 225.
        radius = baseRadius + baseRadius * 0.25f * percentage;
        // Width rises from 0 to circleWidth at 0.5 and falls back to 0, e.g. circleWidth 10 at
        // 0.75 gives 10 - 20 * 0.25 = 5.
        ringWidth = percentage <= 0.5 ? circleWidth * percentage * 2 : circleWidth - 2 * circleWidth * (percentage - 0.5f);
        invalidate();
    }

    private void growSweep(ValueAnimator animator) {
        // Fraction of a full turn, e.g. 0.35 gives 126 degrees; shrinkSweep uses the same formula
        // for the closing phase.
        sweepAngle = 360 * (float) animator.getAnimatedValue();
        invalidate();
    }

    private void shrinkSweep(ValueAnimator animator) {
        sweepAngle = 360 * (float) animator.getAnimatedValue();
        invalidate();
    }

    private void playAnimationSet() {
        ValueAnimator firstAnim = ValueAnimator.ofFloat(0, 1);
        firstAnim.setDuration(1000);
        firstAnim.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1f));
        firstAnim.addUpdateListener(this::updateStartAngle);

        ValueAnimator secondAnim = ValueAnimator.ofFloat(0, 0.35f);
        secondAnim.setDuration(363);
        secondAnim.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1f));
        secondAnim.addUpdateListener(this::growSweep);

        ValueAnimator thirdAnim = ValueAnimator.ofFloat(0.35f, 0);
        // The delay equals the duration of secondAnim, so closing begins when opening ends, and
        // 363 + 637 = 1000 ms matches the spin.
        thirdAnim.setStartDelay(363);
        thirdAnim.setDuration(637);
        thirdAnim.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1f));
        thirdAnim.addUpdateListener(this::shrinkSweep);

        AnimatorSet animatorSet = new AnimatorSet();
        // All three animators start together.
        animatorSet.play(firstAnim).with(secondAnim).with(thirdAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The ring fade runs alongside the spin, both over 1 s.
                fadeOut();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Handler handler = new Handler();
                // After a 50 ms pause the full sweep starts, and onCycleEnd is sent straight after
                // starting it, not after it finishes.
                handler.postDelayed(() -> {
                    runSweep();
                    if (listener != null) {
                        listener.onCycleEnd();
                    }
                }, 50);
            }
        });
        animatorSet.start();
    }
}
