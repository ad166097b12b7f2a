/*
 * Draws a round theme-colored badge with a white spinner arc that grows, spins and shrinks, then
 * turns into a white check mark drawn stroke by stroke. startRotation chains the arc animators:
 * sweepAngle grows, startAngle spins, a delayed animator shrinks sweepAngle so it ends with the
 * spin, and that animator's end calls startPathAnimation. onSizeChanged sets the disc size, the
 * arc bounds and the check mark corners and lengths that the animators and onDraw read. onDraw
 * draws either the arc or the path, switched by pathStarted, and the Listener hears when the check
 * mark begins.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ThemeUtils;

public class FileDeletingIconView extends View {

    /**
     * Called when the check mark animator actually starts, which is after its start delay.
     */
    public interface Listener {
        void onStart();
    }

    public Paint arcPaint;
    public Paint bgPaint;
    public RectF arcRect;
    /**
     * Degrees where the arc begins. -90 is twelve o'clock, and the spin lowers it, so the arc
     * turns counterclockwise.
     */
    public float startAngle;
    /**
     * Negative values sweep counterclockwise from startAngle. A sweep of 0.46 turn gives -165.6
     * degrees.
     */
    public float sweepAngle;
    public Paint pathPaint;
    /**
     * Once true, onDraw draws only the check mark path and no longer draws the arc.
     */
    public boolean pathStarted;
    public Path path = new Path();
    public Point startPoint = new Point();
    public Point midPoint = new Point();
    public Point endPoint = new Point();
    public int diameter;
    public float totalLength;
    /**
     * Length of the second leg, from midPoint to endPoint. segment1Length runs from startPoint to
     * midPoint and totalLength is their sum, all in pixels and set in onSizeChanged.
     */
    public float segmentLength;
    public float segment1Length;
    public Listener listener;

    public FileDeletingIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        startAngle = -90;
        initPaints();
    }

    public FileDeletingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        startAngle = -90;
        initPaints();
    }

    /**
     * Sets pathStarted at once, so the arc vanishes during the 40 ms start delay. The check mark
     * then grows over 240 ms along its two legs in order.
     */
    public void startPathAnimation() {
        pathStarted = true;
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(240);
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Distance along the whole stroke. For radius 30 the legs are about 16.97 and
                // 26.91 px, so totalLength is about 43.88, and f = 0.5 gives about 21.94, which is
                // already on the second leg.
                float length = totalLength * f;

                if (f <= 1) {
                    // The path is rebuilt from startPoint on each frame rather than extended, so a
                    // frame holds only the part reached so far.
                    path.reset();
                    path.moveTo(startPoint.x, startPoint.y);
                }

                // Past the first leg, so it is drawn whole, followed by the reached fraction of
                // the second leg. With the numbers above, (21.94 - 16.97) / 26.91 ≈ 0.185, which
                // gives about (32.3, 36.3) on the way from (29, 40) to (47, 20).
                if (length > segment1Length) {
                    path.moveTo(startPoint.x, startPoint.y);
                    path.lineTo(midPoint.x, midPoint.y);
                    path.lineTo(midPoint.x + (endPoint.x - midPoint.x) * (length - segment1Length) / segmentLength, midPoint.y + (endPoint.y - midPoint.y) * (length - segment1Length) / segmentLength);
                } else {
                    // Still on the first leg, so the stroke reaches the same fraction of the way
                    // from startPoint toward midPoint.
                    path.lineTo(startPoint.x + (midPoint.x - startPoint.x) * length / segment1Length, startPoint.y + (midPoint.y - startPoint.y) * length / segment1Length);
                }

                invalidate();
            }
        });
        valueAnimator.setStartDelay(40);
        // onStart fires when the stroke begins after the 40 ms delay, not when startPathAnimation
        // is called.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        valueAnimator.start();
    }

    public final void initPaints() {
        arcRect = new RectF();
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(DimensionUtils.dip2px(3));
        arcPaint.setColor(Color.WHITE);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(ThemeUtils.getThemeColor());
        bgPaint.setStyle(Paint.Style.FILL);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(DimensionUtils.dip2px(3));
    }

    /**
     * Runs the spinner. The sweep grows to 0.46 turn in 200 ms. Then startAngle spins 1439 degrees
     * over 800 ms, while a shrink of the sweep back to zero starts 600 ms in and lasts 200 ms, so
     * both end together at 800 ms and the check mark follows.
     */
    public void startRotation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 0.46f);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0f, 0f, 0.2f, 1f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                sweepAngle = f * -360;
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 1439 degrees is just under four turns, so startAngle ends at -1529, which is -89
                // degrees, one degree off the top.
                ValueAnimator va = ValueAnimator.ofFloat(0, 1439);
                va.setDuration(800);
                va.setInterpolator(new LinearInterpolator());
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float v = (float) animation.getAnimatedValue();
                        startAngle = -90 + -v;
                        invalidate();
                    }
                });

                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.46f, 0f);
                        valueAnimator.setDuration(200);
                        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 1f, 1f));
                        valueAnimator.setStartDelay(600);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float f = (float) animation.getAnimatedValue();
                                sweepAngle = f * -360;
                                invalidate();
                            }
                        });
                        valueAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The check mark starts only once the arc has shrunk to nothing,
                                // so switching onDraw to the path does not cut off a visible arc.
                                startPathAnimation();
                            }
                        });
                        valueAnimator.start();
                    }
                });
                va.start();
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The disc is centered in the top-left square whose side is diameter, so on a non-square
        // view it sits against the top or left edge.
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, bgPaint);
        if (pathStarted) {
            canvas.drawPath(path, pathPaint);
        } else {
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // diameter is the smaller side. The arc bounds are inset by diameter / 8 in integer math,
        // so 120 px gives 15 to 105, which keeps the 3 dp round stroke inside the disc.
        diameter = Math.min(w, h);
        arcRect.set(diameter / 8, diameter / 8, diameter / 8 * 7, diameter / 8 * 7);
        // check mark corners, scaled from a 30-unit grid on the radius
        int radius = Math.min(w, h) / 2;
        // for radius = 30 the corners are (17,28), (29,40) and (47,20). Other sizes are truncated to
        // whole pixels by Point
        startPoint.set(radius * 17 / 30, radius * 28 / 30);
        midPoint.set(radius * 29 / 30, radius * 40 / 30);
        endPoint.set(radius * 47 / 30, radius * 20 / 30);
        segment1Length = (float) Math.sqrt(Math.pow(startPoint.x - midPoint.x, 2) + Math.pow(startPoint.y - midPoint.y, 2));
        segmentLength = (float) Math.sqrt(Math.pow(endPoint.x - midPoint.x, 2) + Math.pow(endPoint.y - midPoint.y, 2));
        totalLength = segment1Length + segmentLength;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
