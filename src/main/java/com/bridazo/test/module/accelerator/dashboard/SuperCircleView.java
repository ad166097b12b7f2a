/*
 * Draws one dashboard gauge: two filled track circles, two fixed 260-degree rings, and a coloured
 * arc whose sweep animates toward an item's value. setItem picks the arc colour and starts a
 * ValueAnimator. Each frame of the animation rewrites sweepAngle and invalidates the view. onDraw
 * recomputes the centre and bounds from the measured size and then draws the layers in order.
 * Radii, widths, colours and the starting sweep come from the SuperCircleView styleable
 * attributes, with defaults in code.
 */
package com.bridazo.test.module.accelerator.dashboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.drabevik.max.core.DashboardItem;
import com.bridazo.test.R;

public class SuperCircleView extends View {

    /**
     * This is the span of both rings and the largest sweep: a value equal to the item's maximum
     * maps to 260 degrees.
     */
    private static final float DESIRE_DEGREE = 260f;

    public int progressColor;
    public int trackColor;
    public int centerX;
    public int centerY;
    public Paint basePaint;
    public Paint arcPaint;
    public float strokeWidth;
    public float outerStrokeWidth;
    public int innerRadius;
    public int outerRadius;
    public int sweepAngle = 0;
    private ValueAnimator sweepAnimator;

    public RectF innerRect;
    public RectF outerRect;

    public SuperCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index within the styleable array. The defaults are radii of 300
        // and 350 px and stroke widths of 6.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SuperCircleView);
        innerRadius = array.getDimensionPixelSize(1, 300);
        strokeWidth = array.getFloat(7, 6);
        trackColor = array.getColor(8, context.getResources().getColor(R.color.complete_trans));
        progressColor = array.getColor(6, context.getResources().getColor(R.color.primary_blue));
        sweepAngle = array.getInt(5, 0);
        outerRadius = array.getDimensionPixelSize(2, 350);
        outerStrokeWidth = array.getFloat(4, 6);
        array.recycle();

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setAntiAlias(true);
        setWillNotDraw(false);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Rotating by -90 degrees about the centre moves the start angle 230 back to 140 on screen,
     * the same start as the fixed rings. onDraw calls this last, so the rotation does not affect
     * the rings.
     */
    public final void drawSweepArc(Canvas canvas) {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        canvas.rotate(-90f, centerX, centerY);
        canvas.drawArc(innerRect, 230, sweepAngle, false, arcPaint);
        arcPaint.setShader(null);
    }

    public final void drawInnerTrack(Canvas canvas) {
        Paint paint = new Paint(basePaint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        canvas.drawArc(innerRect, 140, DESIRE_DEGREE, false, paint);
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is half the measured size, for example 400x300 gives (200,150). The bounds
        // are rebuilt on every draw, so a size change is picked up.
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        computeBounds();

        basePaint.setColor(trackColor);
        // basePaint keeps the default FILL style, so these are solid discs in trackColor behind
        // the rings.
        canvas.drawCircle(centerX, centerY, innerRadius, basePaint);
        canvas.drawCircle(centerX, centerY, outerRadius, basePaint);

        // The rings are drawn first and the moving arc last, so the arc sits on top.
        drawInnerTrack(canvas);
        drawOuterArc(canvas);
        drawSweepArc(canvas);
    }

    public void setItem(DashboardItem item) {
        int internetDelayValue = item.getValue();
        arcPaint.setColor(getResources().getColor(item.getColorRes()));
        // The value is clamped to the item's maximum, which is also the divider. For example,
        // value 150 with maximum 100 animates 0 to 100, and the sweep ends at 260 degrees.
        animateSweep(0, internetDelayValue > item.getMaxValue() ? (int) item.getMaxValue() : internetDelayValue, item.getAnimationDuration(), item.getMaxValue());
    }

    /**
     * The rectangles pad each radius by half the stroke width so the stroke lies outside the
     * radius. For example, centre 200, radius 100 and stroke 6 give left 97 and right 303. The
     * outer rectangle uses strokeWidth plus a 10 px margin.
     */
    public final void computeBounds() {
        innerRect = new RectF(
                centerX - innerRadius - strokeWidth / 2,
                centerY - innerRadius - strokeWidth / 2,
                centerX + innerRadius + strokeWidth / 2,
                centerY + innerRadius + strokeWidth / 2);
        outerRect = new RectF(
                centerX - outerRadius - strokeWidth / 2 - 10,
                centerY - outerRadius - strokeWidth / 2 - 10,
                centerX + outerRadius + strokeWidth / 2 + 10,
                centerY + outerRadius + strokeWidth / 2 + 10);

    }

    public final void drawOuterArc(Canvas canvas) {
        Paint paint = new Paint(basePaint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outerStrokeWidth);
        paint.setColor(progressColor);
        canvas.drawArc(outerRect, 140, DESIRE_DEGREE, false, paint);
    }

    /**
     * Any running animation is cancelled first, so only one animator writes sweepAngle. The
     * division is in float because divider is a float. For example, current 50 over divider 100
     * gives 0.5 × 260 = 130 degrees. If parsing fails, the angle stays unchanged but the view is
     * still invalidated.
     */
    public final void animateSweep(int x, int y, long duration, final float divider) {
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(x, y);
        sweepAnimator = valueAnimator;
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int currentValue = Integer.parseInt(String.valueOf(animation.getAnimatedValue()));
                    // Scale the animated value onto the 260 degree arc
                    sweepAngle = (int) (currentValue / divider * DESIRE_DEGREE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                invalidate();
            }
        });
        valueAnimator.start();
    }
}
