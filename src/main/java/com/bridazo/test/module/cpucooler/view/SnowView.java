/*
 * Draws a snowflake: a stroked core circle and six arms at 60 degree steps starting straight up,
 * each with two side branches at 45 degrees from its midpoint and a round dot on every tip.
 * onSizeChanged sets the stroke width and fixed start points. calculateAnimation then turns a
 * progress fraction into arm and branch lengths, end points, core radius and rotation, which
 * onDraw reads. When setNeedGrow(true) is called before sizing, the arms stay hidden until
 * playGrow drives the fraction from 0 to 1, fading and swelling the core, growing the arms one
 * after another and turning the flake up to 138 degrees. Otherwise the flake is drawn full size
 * and unrotated.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ThemeUtils;

public class SnowView extends View {

    /**
     * Arm i grows between startFractions[i] and endFractions[i] of the grow animation: 0.03-0.11,
     * 0.11-0.19, 0.19-0.27, 0.27-0.35, 0.35-0.43 and 0.42-0.5, so the last two windows overlap.
     */
    private static final float START_FRAC_0 = 0.03f;
    private static final float START_FRAC_1 = 0.11f;
    private static final float START_FRAC_2 = 0.19f;
    private static final float START_FRAC_3 = 0.27f;
    private static final float START_FRAC_4 = 0.35f;
    private static final float START_FRAC_5 = 0.42f;

    private static final float[] startFractions = {START_FRAC_0, START_FRAC_1, START_FRAC_2, START_FRAC_3, START_FRAC_4, START_FRAC_5};
    private static final float[] endFractions = {START_FRAC_1, START_FRAC_2, START_FRAC_3, START_FRAC_4, 0.43f, 0.5f};

    /**
     * Read by onSizeChanged and calculateAnimation; while false, every calculation yields the
     * finished, unrotated shape.
     */
    private boolean growing = false;

    private float rotation;

    private Paint branchPaint;
    private Paint armPaint;
    Paint corePaint;
    private Paint dotPaint;

    private float viewWidth;
    private float viewHeight;

    private float coreRadius;
    private float strokeWidth;

    private float[] armStartX = new float[6];
    private float[] armStartY = new float[6];
    private float[] branchStartX = new float[6];
    private float[] branchStartY = new float[6];
    private float[] armLength = new float[6];
    private float[] branchLength = new float[6];
    private float[] armEndX = new float[6];
    private float[] armEndY = new float[6];
    private float[] branch1EndX = new float[6];
    private float[] branch1EndY = new float[6];
    private float[] branch2EndX = new float[6];
    private float[] branch2EndY = new float[6];

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SnowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turns the whole flake about the view centre.
        canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, coreRadius, corePaint);
        for (int i = 0; i < 6; i++) {
            // Zero-length arms and branches are skipped so no dots appear at their start points
            // before they grow.
            if (armLength[i] > 0) {
                canvas.drawLine(armStartX[i], armStartY[i], armEndX[i], armEndY[i], armPaint);
                canvas.drawCircle(armEndX[i], armEndY[i], strokeWidth / 2, dotPaint);
            }
            if (branchLength[i] > 0) {
                canvas.drawLine(branchStartX[i], branchStartY[i], branch1EndX[i], branch1EndY[i], branchPaint);
                canvas.drawCircle(branch1EndX[i], branch1EndY[i], strokeWidth / 2, dotPaint);

                canvas.drawLine(branchStartX[i], branchStartY[i], branch2EndX[i], branch2EndY[i], branchPaint);
                canvas.drawCircle(branch2EndX[i], branch2EndY[i], strokeWidth / 2, dotPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        DimensionUtils.init();
        // The stroke is 8% of the width, e.g. 200 px gives 16 px; the paints were built with width
        // 0 and get the real value here.
        strokeWidth = viewWidth * 0.08f;

        corePaint.setStrokeWidth(strokeWidth);
        armPaint.setStrokeWidth(strokeWidth);
        branchPaint.setStrokeWidth(strokeWidth);

        initArmPositions();
        // When growing, the lengths stay 0, so the arms remain hidden until playGrow runs.
        if (!growing) calculateAnimation(0);
    }

    public void setNeedGrow(boolean grow) {
        growing = grow;
    }

    private void initPaints() {
        int color = ThemeUtils.getThemeColor();

        corePaint = new Paint();
        corePaint.setColor(color);
        corePaint.setStyle(Paint.Style.STROKE);
        corePaint.setStrokeWidth(strokeWidth);
        corePaint.setAntiAlias(true);

        armPaint = new Paint();
        armPaint.setColor(color);
        armPaint.setStyle(Paint.Style.STROKE);
        armPaint.setStrokeWidth(strokeWidth);
        armPaint.setAntiAlias(true);

        branchPaint = new Paint();
        branchPaint.setColor(color);
        branchPaint.setStyle(Paint.Style.STROKE);
        branchPaint.setStrokeWidth(strokeWidth);
        branchPaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setColor(color);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
    }

    private void initArmPositions() {
        for (int i = 0; i < 6; i++) {
            // i = 0 points straight up, and each step turns 60 degrees counterclockwise on screen.
            double angle = -Math.PI / 2 - i * Math.PI / 3.0;
            // Arms begin 16% of the smaller side from the centre, e.g. 32 px for 200 px.
            float radius = Math.min(viewWidth, viewHeight) * 0.16f;
            float deltaX = (float) Math.cos(angle) * radius;
            float deltaY = (float) Math.sin(angle) * radius;
            armStartX[i] = viewWidth / 2 + deltaX;
            armStartY[i] = viewHeight / 2 + deltaY;

            float armLength = Math.min(viewWidth, viewHeight) * 0.27f;
            // Branches sprout halfway along the full arm length, e.g. 0.27 * 200 * 0.5 = 27 px
            // past the arm start.
            branchStartX[i] = armStartX[i] + (float) Math.cos(angle) * armLength * 0.5f;
            branchStartY[i] = armStartY[i] + (float) Math.sin(angle) * armLength * 0.5f;
        }
    }

    void calculateAnimation(float currentFraction) {
        float maxArmLength = Math.min(viewWidth, viewHeight) * 0.27f;
        float maxBranchLength = Math.min(viewWidth, viewHeight) * 0.14f;

        float maxRadius = Math.min(viewWidth, viewHeight) * 0.16f;
        float minRadius = Math.min(viewWidth, viewHeight) * 0.16f * 0.7f;
        // During the first 3% of growth the core swells from 70% to full size, e.g. with a smaller
        // side of 200 it goes from 22.4 to 32 px, and fraction 0.015 gives 27.2.
        coreRadius = currentFraction < START_FRAC_0 && growing
                ? minRadius + (maxRadius - minRadius) * currentFraction / START_FRAC_0 : maxRadius;
        // Rotation rises linearly to 138 degrees at fraction 1.
        rotation = growing ? 138 * currentFraction : 0f;

        // Each arm grows in its own time window; its side branches start halfway through it.
        for (int i = 0; i < 6; i++) {
            float endFraction = endFractions[i];
            float startFraction = startFractions[i];
            float fractionRange = endFraction - startFraction;
            float currentRange = currentFraction - startFraction;
            float halfRange = 0.5f * fractionRange;

            // For arm 0 (window 0.03-0.11, range 0.08, half 0.04): at 0.09 the arm is 0.06 / 0.08
            // = 75% long and the branches are (0.06 - 0.04) / 0.08 = 25%. At 0.13 the arm is full
            // and the branches are 75%, and from 0.15 both are full.
            if (growing && currentFraction < startFraction) {
                armLength[i] = 0f;
                branchLength[i] = 0f;
            } else if (growing && currentFraction < endFraction) {
                armLength[i] = currentRange * maxArmLength / fractionRange;
                branchLength[i] = currentRange > halfRange ? (currentRange - halfRange) * maxBranchLength / fractionRange : 0f;
            } else if (growing && currentFraction < endFraction + halfRange) {
                armLength[i] = maxArmLength;
                branchLength[i] = (currentRange - halfRange) * maxBranchLength / fractionRange;
            } else {
                armLength[i] = maxArmLength;
                branchLength[i] = maxBranchLength;
            }

            double angle = -Math.PI / 2 - i * Math.PI / 3.0;
            float deltaX = (float) Math.cos(angle) * armLength[i];
            float deltaY = (float) Math.sin(angle) * armLength[i];
            armEndX[i] = armStartX[i] + deltaX;
            armEndY[i] = armStartY[i] + deltaY;

            // Branches leave at plus and minus 45 degrees from the arm's direction.
            float branchDeltaX = (float) Math.cos(angle + Math.PI * 0.25f) * branchLength[i];
            float branchDeltaY = (float) Math.sin(angle + Math.PI * 0.25f) * branchLength[i];
            branch1EndX[i] = branchStartX[i] + branchDeltaX;
            branch1EndY[i] = branchStartY[i] + branchDeltaY;

            float branch2DeltaX = (float) Math.cos(angle - Math.PI * 0.25f) * branchLength[i];
            float branch2DeltaY = (float) Math.sin(angle - Math.PI * 0.25f) * branchLength[i];
            branch2EndX[i] = branchStartX[i] + branch2DeltaX;
            branch2EndY[i] = branchStartY[i] + branch2DeltaY;
        }
    }

    /**
     * The flake is made visible when the animator starts, and the optional runnable runs when it
     * ends.
     */
    public void playGrow(long duration, Runnable runnable) {
        ValueAnimator growAnim = ValueAnimator.ofFloat(0, 1f);
        growAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Core opacity ramps up over the first 3%, e.g. fraction 0.015 gives 0.5, painted
                // as 127; this fade applies even when growing is false.
                float alpha = fraction > START_FRAC_0 ? 1 : (fraction / START_FRAC_0);
                calculateAnimation(fraction);
                SnowView.this.corePaint.setAlpha((int) (alpha * 255));
                invalidate();
            }
        });
        growAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                SnowView.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        growAnim.setDuration(duration).start();
    }
}
