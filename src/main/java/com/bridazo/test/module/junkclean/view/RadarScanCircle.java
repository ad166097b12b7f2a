/*
 * Draws a radar-style scan animation as a custom view: an entry arc that unwinds and pushes its
 * bounds outward, then a looping sweep whose radius grows and shrinks, with two outline circles
 * that pulse outward in turns. showRing runs first and sets baseRadius on its end, which startScan
 * and onMeasure then rely on. Each animator writes shared fields (angles, rectangles, radii, paint
 * widths and alphas) and invalidates, and onDraw reads those fields according to state. fadeOut
 * and onDetachedFromWindow stop the loop and the queued handler messages.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.drabevik.max.core.ColorHelper;
import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

@SuppressWarnings("unused")
public class RadarScanCircle extends View {
    /**
     * On these older platform levels onDraw also invalidates the parent view.
     */
    public static final boolean legacySdk = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    private static final int STATE_SCAN = 101;
    private static final int STATE_END = 102;

    /**
     * These values overlap the state constants: MSG_GRAY_RING equals the value showRing stores in
     * state, which onDraw handles in its own branch.
     */
    private static final int MSG_GRAY_RING = 100;
    private static final int MSG_GREEN_CIRCLE = 101;

    public float radius, baseRadius;
    public float innerCircleRadius;
    public float pulseRadius;

    public float diffusionDistance;
    public Paint circlePaint, haloPaint;
    public ValueAnimator animator;

    public EnterListener enterListener;
    public ScanListener scanListener;

    public boolean reversed = true;
    public float startAngle, sweepAngle;
    @NonNull
    public RectF outerRect = new RectF();
    @NonNull
    public RectF innerRect = new RectF();
    @NonNull
    public RectF ringRect = new RectF();
    @NonNull
    public RectF fillRect = new RectF();
    public float defaultRingWidth;
    public float baseOffset;
    public float ringPadding;

    public Paint sweepPaint, fillPaint, ringPaint;
    public Paint sectorPaint;
    public float ringGap;
    public int state;
    public float arcSweep;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GRAY_RING: {
                    // The stroke width rises from 0 to diffusionDistance at mid-run and falls back
                    // to 0, while the radius grows linearly from baseRadius. These update
                    // listeners never invalidate, so the new values appear on the next redraw that
                    // another animator triggers.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, diffusionDistance, 0);
                    valueAnimator.setDuration(2400).setInterpolator(new LinearInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float value = (Float) animation.getAnimatedValue();
                            circlePaint.setStrokeWidth(value);
                            innerCircleRadius = baseRadius + diffusionDistance * animation.getAnimatedFraction();
                            // The alpha fades only in the last fifth and starts at 38, matching
                            // the 38 set below: at fraction 0.8 (1 - 0.8) * 190 = 38, and at 0.9
                            // it is 19. This is skipped once fadeOut has set STATE_END.
                            if (animation.getAnimatedFraction() > .8f && state != STATE_END) {
                                circlePaint.setAlpha((int) ((1 - animation.getAnimatedFraction()) * 190));
                            }
                        }
                    });
                    circlePaint.setAlpha(38);

                    valueAnimator.start();

                    // getContext() must be an Activity here, or the cast throws.
                    if (((Activity) getContext()).isFinishing()) {
                        return;
                    }

                    sendEmptyMessageDelayed(MSG_GREEN_CIRCLE, 1800);
                }
                break;
                case MSG_GREEN_CIRCLE: {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, diffusionDistance, 0);
                    valueAnimator.setDuration(2400).setInterpolator(new LinearInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float value = (Float) animation.getAnimatedValue();

                            haloPaint.setStrokeWidth(value);
                            pulseRadius = baseRadius + diffusionDistance * animation.getAnimatedFraction();

                            if (animation.getAnimatedFraction() > .8f && state != STATE_END) {
                                haloPaint.setAlpha((int) ((1 - animation.getAnimatedFraction()) * 190));
                            }
                        }
                    });
                    haloPaint.setAlpha(38);

                    valueAnimator.start();

                    if (((Activity) getContext()).isFinishing()) {
                        return;
                    }

                    sendEmptyMessageDelayed(MSG_GRAY_RING, 1800);
                }
                break;
            }
        }
    };

    public RadarScanCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RadarScanCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 设置距离灰色圈圈扩散的距离
     */
    public void setDistanceGrayRingDiffusion(float diffusionDistance) {
        // Stores the distance minus baseOffset (15 dp), so a value of 15 dp in pixels gives no
        // spread at all.
        this.diffusionDistance = diffusionDistance - baseOffset;
    }

    public void setEnterListener(@Nullable EnterListener enterListener) {
        this.enterListener = enterListener;
    }

    public void setScanListener(@Nullable ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    // 取消扫描动画
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    // 淡出
    public void fadeOut() {

        // Setting STATE_END first stops the scan listener and the pulse alpha code from
        // overwriting the fade.
        state = STATE_END;

        if (animator != null) {
            animator.cancel();
        }

        // Removes pending handler messages so that no new pulse starts after the fade.
        handler.removeCallbacksAndMessages(null);

        ValueAnimator alphaAnimator1 = ValueAnimator.ofInt(circlePaint.getAlpha(), 0);
        alphaAnimator1.setDuration(600).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                circlePaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            }
        });

        ValueAnimator alphaAnimator2 = ValueAnimator.ofInt(haloPaint.getAlpha(), 0);
        alphaAnimator2.setDuration(600).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                haloPaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
                // Only this listener invalidates; the two animators run together, so one redraw
                // per frame also shows the circlePaint alpha.
                invalidate();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator1, alphaAnimator2);
        set.start();
    }

    // 入场动画
    public void showRing(float percent, int color) {

        // Stores the value 100, which onDraw draws with a leading arc that is not trailing behind
        // startAngle.
        state = MSG_GRAY_RING;
        startAngle = -90;
        // For example, percent 0.25 gives a 90 degree arc that starts at the top.
        sweepAngle = 360 * percent;

        sweepPaint.setColor(color);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setStrokeWidth(defaultRingWidth);

        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(defaultRingWidth);
        fillPaint.setAlpha(38);


        // Over 1000 ms the arc shrinks to nothing while its start turns a full circle from -90 to
        // 270. The gray circle and both rectangles move outward by up to baseOffset or
        // ringPadding.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(sweepAngle, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                startAngle = -90 + 360 * fraction;
                sweepAngle = (float) animation.getAnimatedValue();
                ringGap = getWidth() / 2f * fraction * .9f;

                innerCircleRadius = getWidth() / 2f + baseOffset * fraction;

                outerRect.set(-baseOffset * fraction, -baseOffset * fraction, getWidth() + baseOffset * fraction, getWidth() + baseOffset * fraction);

                innerRect.set(-ringPadding * fraction, -ringPadding * fraction, getWidth() + ringPadding * fraction, getWidth() + ringPadding * fraction);

                if (enterListener != null) {
                    enterListener.onProgress(fraction);
                }

                invalidate();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This radius is where the pulses begin and what onMeasure uses, so startScan and
                // layout need this end callback to have run.
                baseRadius = getWidth() / 2f + baseOffset - defaultRingWidth / 2;
                if (enterListener != null) {
                    enterListener.onScanEnd();
                }
            }
        });

        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        valueAnimator.setDuration(1000).start();
    }

    public void startScan() {
        // Paints are set up only when leaving another state, but every call builds and starts a
        // new scan animator and sends a new pulse message.
        if (state != STATE_SCAN) {
            state = STATE_SCAN;

            circlePaint.setColor(ColorHelper.primaryColor);
            circlePaint.setAlpha(38);

            haloPaint.setColor(ColorHelper.primaryColor);
            haloPaint.setAlpha(38);

            // ringGap is the smallest sweep radius; it replaces the value that showRing left.
            ringGap = baseRadius / 5;
            arcSweep = 1;

            sweepPaint.setStyle(Paint.Style.STROKE);
            sweepPaint.setColor(ColorHelper.primaryColor);
            sweepPaint.setAlpha(153);

            fillPaint.setColor(ColorHelper.primaryColor);
            fillPaint.setAlpha(63);
            fillPaint.setStrokeWidth(0);
        }


        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (state == STATE_END) {
                    return;
                }

                float fraction = (float) animation.getAnimatedValue();
                startAngle = -90 + 360 * fraction;
                // The sweep grows and then shrinks: 60 degrees at fraction 0.25, 120 at 0.5 and 60
                // again at 0.75.
                sweepAngle = 120 * (fraction < .5 ? fraction * 2 : (1 - fraction) * 2);
                // With width 200 and ringGap 20, fraction 0.5 gives radius 0.5 * 80 + 20 = 60;
                // reversed flips on each repeat, so the radius grows outward and shrinks inward in
                // turns.
                radius = (!reversed ? 1 - fraction : fraction) * (getWidth() / 2f - ringGap) + ringGap;
                innerRect.set(getWidth() / 2f - radius, getWidth() / 2f - radius, getWidth() / 2f + radius, getWidth() / 2f + radius);

                fillRect.set(innerRect);


                // The ring stroke is centred at outRadius, so its outer edge is radius + 8 +
                // ringWidth = width/2 + ringPadding for every fraction, and only its inner edge
                // follows the sweep.
                float ringWidth = getWidth() / 2f - radius - 8f + ringPadding;
                float outRadius = radius + 8f + ringWidth / 2;
                sweepPaint.setStrokeWidth(ringWidth);
                outerRect.set(getWidth() / 2f - outRadius, getWidth() / 2f - outRadius, getWidth() / 2f + outRadius, getWidth() / 2f + outRadius);
                ringPaint.setStrokeWidth(ringWidth);
                ringRect.set(outerRect);

                invalidate();

            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                reversed = !reversed;
                if (scanListener != null) {
                    scanListener.onScanRepeat();
                }
            }
        });

        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1400);
        // 600 repeats at 1400 ms each keep the loop going for about 14 minutes unless it is
        // cancelled.
        animator.setRepeatCount(600);
        animator.setRepeatMode(ValueAnimator.RESTART);

        animator.start();

        handler.sendEmptyMessage(MSG_GRAY_RING);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The circles are centred on the height, but every arc rectangle is computed from
        // getWidth() alone, so they line up only when the view is square.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, innerCircleRadius, circlePaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, pulseRadius, haloPaint);

        switch (state) {
            case STATE_SCAN:
                // The sweep is drawn from startAngle - sweepAngle so it trails the leading edge,
                // and the 1 degree arcs drawn next mark that edge with white paints.
                canvas.drawArc(outerRect, startAngle - sweepAngle, sweepAngle, false, sweepPaint);
                canvas.drawArc(innerRect, startAngle - sweepAngle, sweepAngle, true, fillPaint);

                canvas.drawArc(ringRect, startAngle, arcSweep, false, ringPaint);
                canvas.drawArc(fillRect, startAngle, arcSweep, true, sectorPaint);

                break;
            case MSG_GRAY_RING:
                canvas.drawArc(outerRect, startAngle, sweepAngle, false, sweepPaint);
                canvas.drawArc(innerRect, startAngle, sweepAngle, true, fillPaint);
                break;
            case STATE_END:
                break;
        }

        if (legacySdk) {
            ((View) getParent()).invalidate();
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before showRing has finished, baseRadius is 0, so an unspecified measure spec gives a
        // size of 0.
        int width = View.getDefaultSize((int) (2 * baseRadius), widthMeasureSpec);
        int height = View.getDefaultSize((int) (2 * baseRadius), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the pulse chain first, since its messages would otherwise keep coming after the
        // view is gone.
        handler.removeCallbacksAndMessages(null);
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public final void initPaints() {

        // Reads the sizes here, so both constructors build the paints only after the resources are
        // available.
        defaultRingWidth = getResources().getDimensionPixelSize(R.dimen.default_ring_width);
        baseOffset = DimensionUtils.dpToPx(15);
        ringPadding = DimensionUtils.dpToPxF(3.3f);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(defaultRingWidth);
        circlePaint.setColor(Color.BLACK);
        circlePaint.setAlpha(38);
        circlePaint.setAntiAlias(true);

        // The halo copies every setting of circlePaint, so changes to circlePaint above also apply
        // to the halo.
        haloPaint = new Paint(circlePaint);

        sweepPaint = new Paint();
        sweepPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        // ringPaint gets its stroke width only from the scan animator.
        ringPaint.setColor(DimensionUtils.getColor(R.color.white_100_transparent));
        ringPaint.setAntiAlias(true);

        sectorPaint = new Paint();
        sectorPaint.setStyle(Paint.Style.FILL);
        sectorPaint.setColor(DimensionUtils.getColor(R.color.white_87_transparent));
        sectorPaint.setAntiAlias(true);

    }

    /**
     * Called by showRing: onProgress on each frame of the entry, and onScanEnd once it finishes,
     * after baseRadius is set.
     */
    public interface EnterListener {

        void onScanEnd();

        /**
         * @param fraction 0~1
         */
        void onProgress(float fraction);
    }

    /**
     * Called on each repeat of the scan animator, after the sweep direction has flipped.
     */
    public interface ScanListener {

        /**
         * 重新开始扫描
         */
        void onScanRepeat();
    }

}
