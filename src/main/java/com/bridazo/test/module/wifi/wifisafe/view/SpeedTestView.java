/*
 * Draws a speed gauge: a thin 270 degree track with seven ticks, a thick progress arc with a
 * bright thumb at its tip, and the formatted value with its unit in the middle. initPaints runs
 * from each constructor and sets the stroke widths and lengths that onSizeChanged turns into ring
 * radii, bounds and gradients, so it has to run before the first size change. animateToSpeed moves
 * the speed field frame by frame, refreshing the two texts and invalidating. onDraw then reads
 * speed through getSweepAngle to place the arc and thumb.
 */
package com.bridazo.test.module.wifi.wifisafe.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.FontCache;
import com.drabevik.max.core.SizeFormatter;
import com.bridazo.test.R;

public class SpeedTestView extends View {
    // Speed values marking each 45 degree tick of the 270 degree dial
    public static final long[] speedSteps = {
            0L, 512 * 1000L, 1024 * 1024L, 5 * 1024 * 1024L, 10 * 1024 * 1024L, 20 * 1024 * 1024L,
            50 * 1024 * 1024L
    };

    /**
     * Value and unit drawn in the centre; both are refreshed together from SizeFormatter whenever
     * the animator changes speed.
     */
    public String mainText = "";
    public String subText = "";
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectF outerBounds = new RectF();
    public RectF arcBounds = new RectF();
    public RectF thumbBounds = new RectF();
    public Rect textBounds = new Rect();

    /**
     * Geometry below is set in onSizeChanged from the view size and the widths that initPaints
     * sets.
     */
    public float radius;
    public float innerRadius;
    public float arcRadius;
    public float centerX, centerY;
    public float strokeWidth;
    public float startX, endX;
    public float strokeRadius;
    public float arcStrokeWidth;
    public float unitTextSize;
    public float mainTextSize;
    public float tickLength;

    /**
     * Value currently drawn; it starts at 0 and within this class changes only in the animator's
     * update callback.
     */
    public long speed;
    public ValueAnimator animator;

    public SpeedTestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public SpeedTestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track is an open stroked arc starting at 135 degrees, clockwise from three o'clock,
        // so it runs from lower left over the top to lower right.
        tickPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(arcBounds, 135, 270, false, tickPaint);
        tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Each tick is the same horizontal segment from startX to endX, rotated about the centre
        // to 135, 180 and so on up to 405 degrees; save and restore keep one rotation from adding
        // to the next.
        for (int i = 0; i < 7; i++) {
            canvas.save();
            canvas.rotate(i * 45 + 135, centerX, centerY);
            canvas.drawLine(startX, centerY, endX, centerY, tickPaint);
            canvas.restore();
        }

        // The threshold is 512000 * 0.02 = 10240, so at or below it neither the progress arc nor
        // the thumb is drawn.
        if (speed > speedSteps[1] * 0.02) {
            final float sweepAngle = getSweepAngle(speed);
            canvas.drawArc(outerBounds, 135, sweepAngle, false, progressPaint);

            canvas.save();
            // thumbBounds lies along the positive x axis, so rotating by 135 plus the sweep puts
            // it at the tip of the progress arc; a sweep of 112.5 gives 247.5 degrees.
            canvas.rotate(sweepAngle + 135, centerX, centerY);
            canvas.drawRoundRect(thumbBounds, strokeRadius / 2, strokeRadius / 2, thumbPaint);
            canvas.restore();
        }

        textPaint.setTextSize(mainTextSize);
        textPaint.getTextBounds(mainText, 0, mainText.length(), textBounds);
        // Each text is centred by its measured width; the value's baseline sits 0.12 of the radius
        // below centre and the unit's at 0.32.
        canvas.drawText(mainText, centerX - (textBounds.right - textBounds.left) / 2f,
                centerY + radius * 0.12f, textPaint);

        textPaint.setTextSize(unitTextSize);
        textPaint.getTextBounds(subText, 0, subText.length(), textBounds);
        canvas.drawText(subText, centerX - (textBounds.right - textBounds.left) / 2f,
                centerY + radius * 0.32f, textPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2f;
        centerY = h / 2f;
        // The smaller side sets the radius; every ring below is measured inward from it.
        radius = Math.min(w, h) / 2f;
        // The thick progress stroke is centred on a path half its width outside innerRadius, so it
        // spans from innerRadius out to radius minus dp(10).
        innerRadius = radius - DimensionUtils.dp(10) - arcStrokeWidth;
        arcRadius = innerRadius - DimensionUtils.dp(18);
        outerBounds.set(centerX - innerRadius - arcStrokeWidth / 2,
                centerY - innerRadius - arcStrokeWidth / 2, centerX + innerRadius + arcStrokeWidth / 2,
                centerY + innerRadius + arcStrokeWidth / 2);
        // Each bounds adds half its own stroke width, so the stroke's inner edge lands exactly on
        // the computed radius.
        arcBounds.set(centerX - arcRadius - strokeWidth / 2,
                centerY - arcRadius - strokeWidth / 2, centerX + arcRadius + strokeWidth / 2,
                centerY + arcRadius + strokeWidth / 2);

        // endX is the track's path radius, so each tick ends on the centreline of the thin track
        // and reaches tickLength inward.
        endX = centerX + arcRadius + strokeWidth / 2;
        startX = endX - tickLength;

        // The thumb covers the outer half of the radius to the right of centre, fading from
        // transparent at radius/2 to opaque at the edge; gradients use absolute coordinates, so
        // they are rebuilt on every resize.
        final float offsetX = centerX + radius / 2;
        LinearGradient gradient = new LinearGradient(offsetX, centerY, centerX + radius, centerY,
                new int[] {0x00FFFFFF, 0xFFFFFFFF}, null, Shader.TileMode.CLAMP);
        thumbPaint.setShader(gradient);
        thumbBounds.set(offsetX, centerY - strokeRadius / 2, centerX + radius,
                centerY + strokeRadius / 2);

        // The stops 0, 0.125, 0.375 and 1 fall at 0, 45, 135 and 360 degrees clockwise from three
        // o'clock, so the dial's start at 135 degrees sits on the third stop.
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY,
                new int[] {0x99ffffff, 0xb3ffffff, 0x1affffff, 0x99ffffff},
                new float[] {0, 0.125f, 0.375f, 1});
        progressPaint.setShader(sweepGradient);
    }

    public final void initPaints(Context context) {
        // speed is still 0 here, so the first text shown is SizeFormatter's output for zero.
        SizeFormatter.Result result = SizeFormatter.format(speed);
        mainText = result.getValue();
        subText = result.getUnit();

        mainTextSize = DimensionUtils.dp(100);
        unitTextSize = DimensionUtils.dp(28);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white_100_transparent));
        textPaint.setTypeface(FontCache.getFont(context, "fonts/DINCond-Medium.otf"));

        strokeWidth = DimensionUtils.dp(1.33f);
        tickLength = DimensionUtils.dp(11);
        tickPaint.setColor(ContextCompat.getColor(context, R.color.white_50_transparent));
        tickPaint.setStrokeWidth(strokeWidth);

        arcStrokeWidth = DimensionUtils.dp(20);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(arcStrokeWidth);

        strokeRadius = DimensionUtils.dp(5);
    }

    /**
     * The running animator is stopped first so only the new one writes speed; the new one starts
     * from the current speed, so retargeting mid-run continues from the value on screen.
     */
    public void animateToSpeed(long targetSpeed) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }

        // Interpolates the boxed Long endpoints linearly and truncates to long; from 0 to 1000000
        // at fraction 0.25 it yields 250000.
        animator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                long start = (long) startValue;
                long end = (long) endValue;
                return (long) (start + (end - start) * fraction);
            }
        }, this.speed, targetSpeed);
        // Each of the 300 ms of frames updates speed and both texts before invalidating, so the
        // arc and the numbers drawn in one frame agree.
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                speed = (long) animation.getAnimatedValue();
                SizeFormatter.Result result = SizeFormatter.format(speed);
                mainText = result.getValue();
                subText = result.getUnit();
                invalidate();
            }
        });
        animator.start();
    }

    // Maps a speed to the dial angle, interpolating linearly inside each 45 degree segment
    public final float getSweepAngle(long speed) {
        // Anything above the last step fills the whole 270 degrees.
        if (speed > speedSteps[speedSteps.length - 1]) {
            return 270;
        }

        // Scans down for the highest lower bound the speed exceeds; 3145728 first exceeds 1048576
        // at i = 2, giving 90 + 45 * 2097152 / 4194304 = 112.5. A speed exactly on a step falls
        // into the segment below and gets that step's full angle, so the mapping stays continuous.
        for (int i = speedSteps.length - 2; i >=0; i--) {
            if (speed > speedSteps[i]) {
                return i * 45 + 45f * (speed - speedSteps[i]) / (speedSteps[i + 1] - speedSteps[i]);
            }
        }

        // Reached only for speeds of 0 or below.
        return 0;
    }

    /**
     * Stops the animation where it is; speed and the texts keep the last frame's values.
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }
}
