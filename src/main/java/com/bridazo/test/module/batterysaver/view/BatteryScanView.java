/*
 * Animated scan badge with three layers: a pulsing ring outside, a translucent disc with a shadow
 * polygon clipped to it, and a pie-shaped sweep that chases around the disc. The sweep is kept out
 * of a small central rectangle. startLoopDelayed and startLoopAnimation run a looping AnimatorSet
 * in which startAngle makes a full turn while sweepAngle grows to 126° and shrinks back to 0; each
 * start of the set also restarts the ring pulse. Once setIsScanDone(true) is set, the next loop
 * end switches to startRotation, which fills the disc once and reports through ScanListener.
 * cancelAll raises the cancelled flag that every start path checks, stops the animators and resets
 * the drawing state.
 */
package com.bridazo.test.module.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public class BatteryScanView extends View {

    public Paint arcPaint, ringPaint, fillPaint, shadowPaint;
    public RectF arcRect = new RectF();
    /**
     * Half the view height, set in onSizeChanged; the ring pulse starts at this radius.
     */
    public float baseRadius;
    public float startAngle;
    public float sweepAngle;
    public float ringRadius;
    public float ringWidth;
    /**
     * Ring stroke width at the middle of each pulse.
     */
    public float maxRingWidth = DimensionUtils.dpFloat(4f);
    /**
     * 0x50 is 80 of 255 while pulsing; it is set to 0 when a pulse ends so the ring disappears.
     */
    public int ringAlpha = 0x50;
    public Path path = new Path();

    public AnimatorSet loopSet;
    public ValueAnimator sweepAnimator;
    public ValueAnimator rotateAnimator;

    public Xfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    public Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Read only when a loop iteration ends, so a finished scan waits out the current 1000 ms turn.
     */
    public boolean scanDone = false;
    public boolean cancelled = false;

    public ScanListener listener;
    /**
     * A single instance is kept so removeCallbacks in cancelAll can find and drop a pending post.
     */
    private final Runnable resumeLoopRunnable = this::resumeLoop;

    public BatteryScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BatteryScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(getResources().getColor(R.color.white_30_transparent));
        ringPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(getResources().getColor(R.color.white_20_transparent));
        fillPaint.setStyle(Paint.Style.FILL);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(getContext().getResources().getColor(R.color.black_30_transparent));
        shadowPaint.setXfermode(srcAtopMode);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        baseRadius = h / 2f;
    }

    /**
     * resumeLoop clears cancelled, so this also restarts the loop after cancelAll; a start still
     * pending when cancelAll runs is dropped there.
     */
    public void startLoopDelayed() {
        // The start is posted with a 300 ms delay.
        postDelayed(resumeLoopRunnable, 300);
    }

    private void resumeLoop() {
        cancelled = false;
        startLoopAnimation();
    }

    public final void startLoopAnimation() {
        if(cancelled) {
            return;
        }

        // plus turns the sweep start once, from the top, over 1000 ms.
        ValueAnimator plus = ValueAnimator.ofFloat(0, 1f);
        plus.setDuration(1000);
        plus.setInterpolator(PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
        plus.addUpdateListener(this::updateStartAngle);
        // grow lifts the sweep from 0 to 0.35 of a turn (126°) over 0–363 ms. shrink then runs
        // from 363 ms for 637 ms, so both end together with plus at 1000 ms.
        ValueAnimator grow = ValueAnimator.ofFloat(0, 0.35f);
        grow.setDuration(363);
        grow.setInterpolator(PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
        grow.addUpdateListener(this::updateSweepGrow);
        ValueAnimator shrink = ValueAnimator.ofFloat(0.35f, 0);
        shrink.setStartDelay(363);
        shrink.setDuration(637);
        shrink.setInterpolator(PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
        shrink.addUpdateListener(this::updateSweepShrink);

        // A new set is built on each call; the listener below restarts this same set.
        loopSet = new AnimatorSet();
        loopSet.play(plus).with(grow).with(shrink);
        loopSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Fires on the first start and on every restart, so the ring pulses once per turn.
                startRingAnimation();
            }

            private void restartLoop() {
                if(scanDone) {
                    startRotation();
                    if(listener != null) {
                        // onScanFinished fires as the rotation starts; onRotationEnd follows when
                        // the rotation ends.
                        listener.onScanFinished();
                    }
                } else if(!cancelled) {
                    loopSet.start();
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is checked here because loopSet.cancel in cancelAll also lands in
                // onAnimationEnd; without this check the loop would be rescheduled.
                if(cancelled) {
                    return;
                }
                // The restart runs 50 ms later on a Handler tied to the current thread's looper.
                // cancelAll does not remove it, so restartLoop checks the flags again when it
                // runs.
                new Handler().postDelayed(this::restartLoop, 50);
            }
        });
        loopSet.start();
    }

    private void updateStartAngle(ValueAnimator valueAnimator) {
        // A value of 0 gives −90 (top), 0.5 gives 90, and 1 gives 270.
        startAngle = -90 + 360 * (float)valueAnimator.getAnimatedValue();
        invalidate();
    }

    private void updateSweepGrow(ValueAnimator valueAnimator) {
        sweepAngle = 360 * (float)valueAnimator.getAnimatedValue();
        invalidate();
    }

    private void updateSweepShrink(ValueAnimator valueAnimator) {
        sweepAngle = 360 * (float)valueAnimator.getAnimatedValue();
        invalidate();
    }

    /**
     * The pulse animator is built once. Later calls cancel any pulse still running and start it
     * again from 0.
     */
    public final void startRingAnimation() {
        if(cancelled) {
            return;
        }
        ringAlpha = 0x50;

        if(sweepAnimator != null) {
            sweepAnimator.cancel();
        } else {
            sweepAnimator = ValueAnimator.ofFloat(0, 1f);
            sweepAnimator.setDuration(1000);
            sweepAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
            sweepAnimator.addUpdateListener(this::updateRing);
            sweepAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ringAlpha = 0;
                    invalidate();
                }
            });
        }

        sweepAnimator.start();
    }

    private void updateRing(ValueAnimator valueAnimator) {
        float ratio = (float) valueAnimator.getAnimatedValue();
        // The radius grows linearly to 1.25 × baseRadius; with baseRadius 100, a ratio of 0.5
        // gives 112.5.
        ringRadius = baseRadius * ratio * 0.25f + baseRadius;
        // A triangle shape: the width is 0 at ratio 0, maxRingWidth at 0.5, and 0 at 1; a ratio of
        // 0.25 gives half of maxRingWidth.
        ringWidth = ratio <= 0.5 ? maxRingWidth * ratio * 2 : maxRingWidth - maxRingWidth * 2 * (ratio - 0.5f);
        invalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        try {
            // Below API 19 the grandparent is invalidated too. A missing parent or a parent that
            // is not a View throws, and the exception is caught and printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                ((View) getParent().getParent()).invalidate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void startRotation() {
        if(cancelled) {
            return;
        }

        // The start stays at the top while the sweep grows from 0° to 360° in degrees, slowing
        // toward the end.
        startAngle = -90;
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        rotateAnimator.addUpdateListener(this::updateSweep);

        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(listener != null) {
                    listener.onRotationEnd();
                }
            }
        });
        rotateAnimator.start();
    }

    private void updateSweep(ValueAnimator valueAnimator) {
        sweepAngle = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The ring is drawn before any layer, so the CLEAR and SRC_ATOP steps below cannot touch
        // it.
        canvas.translate(getWidth() / 2f, getHeight() / 2f);

        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setAlpha(ringAlpha);
        canvas.drawCircle(0, 0, ringRadius, ringPaint);

        // This layer covers the whole view in centred coordinates and holds the disc that the
        // shadow's SRC_ATOP tests against.
        canvas.saveLayer(-getWidth() / 2f, -getHeight() / 2f, getWidth() / 2f, getHeight() / 2f, null, Canvas.ALL_SAVE_FLAG);

        canvas.drawCircle(0, 0, getHeight() / 2f, fillPaint);

        // The polygon uses top-left view coordinates, so the origin moves back before the path is
        // built.
        canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
        path.reset();
        path.moveTo(0.35f * getWidth(), 0.79f * getHeight());
        path.lineTo(0.35f * getWidth() + 0.21f * getHeight(), getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), 0.19999999f * getHeight() + 0.35f * getWidth());
        path.lineTo(0.65f * getWidth(), 0.19999999f * getHeight());
        path.lineTo(0.62f * getWidth(), 0.76000005f * getHeight());
        path.close();
        canvas.drawPath(path, shadowPaint);

        canvas.translate(getWidth() / 2f, getHeight() / 2f);

        // A nested layer: the CLEAR below empties only this layer's pixels, so the disc and shadow
        // underneath still show through the central rectangle.
        int saveId = canvas.saveLayer(-getWidth() / 2f, -getHeight() / 2f, getWidth() / 2f, getHeight() / 2f, null, Canvas.ALL_SAVE_FLAG);

        // A sweep that rounds to 0°, for example 0.4°, gets an empty rect and so draws nothing.
        if(Math.round(sweepAngle) == 0) {
            arcRect.set(0, 0, 0, 0);
        } else {
            // A square of side equal to the height, centred on the origin; with useCenter true the
            // arc is drawn as a pie wedge.
            arcRect.set(-getHeight() / 2f, -getHeight() / 2f, getHeight() / 2f, getHeight() / 2f);
        }
        arcPaint.setColor(getResources().getColor(R.color.white_30_transparent));
        arcPaint.setStyle(Paint.Style.FILL);

        canvas.drawArc(arcRect, startAngle, sweepAngle, true, arcPaint);

        // With r = h/2 the rectangle has half-extents of 0.22r by 0.3r; for h = 200 that is 44 ×
        // 60 px.
        arcRect.set(-getHeight() * 0.5f *0.22f, -getHeight() * 0.5f * 0.3f, getHeight() * 0.5f * 0.22f, getHeight() * 0.5f * 0.3f);

        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(getContext().getResources().getColor(R.color.black_60_transparent));
        arcPaint.setXfermode(clearMode);
        canvas.drawRect(arcRect, arcPaint);

        canvas.restoreToCount(saveId);
        // arcPaint draws the sweep first on the next frame, so the CLEAR mode has to be removed
        // here.
        arcPaint.setXfermode(null);
    }

    public void setIsScanDone(boolean scanDone) {
        this.scanDone = scanDone;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public interface ScanListener {
        void onScanFinished();
        void onRotationEnd();
    }

    /**
     * The listener is dropped and cancelled is set before the animators are cancelled. The end
     * callbacks that cancel() triggers then neither reschedule the loop nor report onRotationEnd.
     */
    public void cancelAll() {
        scanDone = false;
        cancelled = true;
        listener = null;
        removeCallbacks(resumeLoopRunnable);

        if(loopSet != null && loopSet.isRunning()) {
            loopSet.cancel();
        }

        if(sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.cancel();
        }

        if(rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }

        // ringRadius 0 keeps the ring invisible until the next pulse, even though its alpha is
        // restored.
        startAngle = 0;
        sweepAngle = 0;
        ringRadius = 0;
        ringWidth = 0;
        ringAlpha = 0x50;
    }

}
