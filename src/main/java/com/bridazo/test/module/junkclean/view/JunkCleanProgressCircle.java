/*
 * Draws a faint ring, a lightly tinted disk and a rotating arc whose two ends are animated
 * separately. startSweep runs a head animator on sweepStart and a tail animator on sweepEnd, each
 * turning once in 1024 ms, and posts itself again 964 ms later so cycles overlap until
 * scanFinished is set. When a cycle's tail ends with scanFinished true, finishSweep grows the arc
 * into a full ring and then calls the ScanFinishListener; otherwise the last color in colorQueue
 * is applied.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.core.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cn.ColorRes;
import com.drabevik.max.cn.R;

import java.util.ArrayList;
import java.util.List;

public class JunkCleanProgressCircle extends View {
    /**
     * Angles are in Canvas degrees, 0 at three o'clock and growing clockwise, so -90 is the top of
     * the circle.
     */
    private float sweepStart = -90;
    private float sweepEnd = -90;
    private ValueAnimator sweepAnimator;
    private ValueAnimator side2Animator;

    private float radius;
    private RectF arcBounds;
    private float strokeWidth;
    private Paint trackPaint;
    private Paint progressPaint;

    public JunkCleanProgressCircle(Context context) {
        super(context);
        initPaints();
    }

    public JunkCleanProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public JunkCleanProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.fo);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.BLACK);
        // Alpha 26 of 255 is about 10 percent opacity, giving a light gray ring.
        trackPaint.setAlpha(26);
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(ColorRes.progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds = new RectF();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ColorRes.progressColor);
        fillPaint.setAlpha(26);
        fillPaint.setAntiAlias(true);
    }

    public final void finishSweep() {
        handler.removeCallbacks(delayedStart);
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        if (side2Animator != null) {
            // cancel reports onAnimationEnd to listeners, so they are removed first to keep that
            // end handler from calling finishSweep again.
            side2Animator.removeAllListeners();
            side2Animator.cancel();
        }

        sweepStart = -90;
        sweepEnd = -90;

        // With sweepEnd held at -90, onDraw draws from sweepStart back to the top, so the arc
        // grows from nothing to a full ring as sweepStart goes from -90 to 270; at sweepStart 90
        // it spans -180 degrees, half the circle.
        ValueAnimator loopAnimator = ValueAnimator.ofFloat(sweepStart, 270);
        loopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepStart = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        loopAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (scanFinishListener != null) {
                    scanFinishListener.onScanFinished();
                }
            }
        });
        loopAnimator.setDuration(1024);
        loopAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(loopAnimator);
        animatorSet.start();
    }

    private ScanFinishListener scanFinishListener;

    public interface ScanFinishListener {
        void onScanFinished();
    }

    public void setScanFinishListener(ScanFinishListener scanFinishListener) {
        this.scanFinishListener = scanFinishListener;
    }

    private int color = ColorRes.scanColor;

    public int getColor() {
        return color;
    }

    /**
     * Colors offered for the arc; at the end of each cycle the last entry is applied and the list
     * is left unchanged.
     */
    public List<Integer> colorQueue = new ArrayList<>();
    private Handler handler = new Handler();
    private Runnable delayedStart = new Runnable() {
        @Override
        public final void run() {
            // Runs only while scanFinished is false, so setting it stops the loop after the
            // current cycle.
            if (!scanFinished) {
                startSweep();
            }
        }
    };

    /**
     * Start run
     */
    public final void startSweep() {
        int updateDelta = 60;
        int repeatDuration = 1024;
        int sweepDuration = 4 * 256;

        // The next cycle is queued 60 ms before this one's 1024 ms run ends, the same 60 ms the
        // tail is delayed.
        handler.postDelayed(delayedStart, repeatDuration - updateDelta);

        if (sweepAnimator != null) {
            // Only the previous head animator is canceled; the earlier tail animator keeps running
            // to its end.
            sweepAnimator.cancel();
        }

        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                sweepStart = -90f + value * 360f;
                invalidate();
            }
        });
        sweepAnimator.setInterpolator(new FastOutSlowInInterpolator());
        sweepAnimator.setDuration(sweepDuration);
        sweepAnimator.start();

        side2Animator = ValueAnimator.ofFloat(0f, 1f);
        side2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                sweepEnd = -90f + value * 360f;
                invalidate();
            }
        });
        // The tail starts 60 ms late and follows a different curve, so the gap between the ends
        // widens and narrows as they chase each other.
        side2Animator.setInterpolator(PathInterpolatorCompat.create(0.82f, 0, 0.58f, 1));
        side2Animator.setStartDelay(updateDelta);
        side2Animator.setDuration(sweepDuration);
        side2Animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (scanFinished) {
                    finishSweep();
                } else if (colorQueue.size() > 0) {
                    setColor(colorQueue.get(colorQueue.size() - 1));
                }
            }
        });
        side2Animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The stroke is centered on the full radius; the disk stops at the stroke's inner edge,
        // radius minus half the stroke width.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, trackPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - strokeWidth / 2f, fillPaint);

        // Normally the arc runs from head to tail, negative when the head is ahead. With the head
        // reset near the top and the tail still near 270, the raw span is nearly a full turn; the
        // correction draws the short piece across the top instead, e.g. head -80 and tail 260 give
        // -(10 + 10) = -20.
        float sweepAngle = sweepEnd - sweepStart;
        if (sweepStart >= -90 && sweepStart < 0 && sweepEnd > 180 && sweepEnd <= 270) {
            sweepAngle = -(Math.abs(-90 - sweepStart) + Math.abs(270 - sweepEnd));
        }

        canvas.drawArc(arcBounds, sweepStart, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(delayedStart);
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        if (side2Animator != null) {
            side2Animator.removeAllListeners();
            side2Animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Square centered in the view with integer division: for 200 by 300 the radius is 100 and
        // the bounds are (0, 50, 200, 250).
        radius = Math.min(w, h) / 2;
        arcBounds.set((w - Math.min(w, h)) / 2, (h - Math.min(w, h)) / 2,
                (w + Math.min(w, h)) / 2, (h + Math.min(w, h)) / 2);
    }

    public final void setColor(int color) {
        this.color = color;
        progressPaint.setColor(color);

        fillPaint.setColor(color);
        // setColor replaces the alpha too, so it is set back to 26 afterwards.
        fillPaint.setAlpha(26);
    }

    private Paint fillPaint;
    public boolean scanFinished;
}
