/*
 * Draws a ring-shaped progress view: a faint black track circle plus a theme-colored arc that
 * starts at the top and runs clockwise. playCoolDown sweeps the arc from 0 to 360 degrees through
 * SweepUpdateListener. playDisappear grows the ring by up to 20% while thinning and fading both
 * paints through RadiusUpdateListener. Both pass their optional Runnable to RunnableEndListener.
 * The listeners live in the same package and write the package-visible fields directly, then
 * invalidate. onMeasure sets baseRadius and arcRect, so the animations give sensible geometry only
 * after the view has been measured.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.bridazo.test.R;
import com.drabevik.max.core.ThemeColors;

public class CpuCoolDownCircleView extends View {
    /**
     * Evaluated once at class load; true only below API 19 (KitKat).
     */
    private static final boolean isLegacyApi = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    // Visual properties
    private int themeColor;
    /**
     * baseRadius is the radius that keeps the stroke inside the measured square and is set in
     * onMeasure. currentRadius starts equal to it and only RadiusUpdateListener enlarges it.
     */
    float baseRadius;
    float currentRadius;
    float strokeWidth;
    /**
     * Degrees of the progress arc, from 0 to 360, written by SweepUpdateListener.
     */
    float sweepAngle;
    Paint trackPaint;
    Paint progressPaint;
    /**
     * Bounds of the progress arc, inset by half the stroke so the stroke's outer edge stays inside
     * the view.
     */
    RectF arcRect = new RectF();

    public CpuCoolDownCircleView(Context context) {
        super(context);
        this.initPaints();
    }

    public CpuCoolDownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
    }

    public CpuCoolDownCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaints();
    }

    private void initPaints() {
        // The same pixel width is used by both paints and by onMeasure for the inset.
        this.strokeWidth = (float) this.getResources().getDimensionPixelSize(R.dimen.f2);
        this.themeColor = ThemeColors.getPrimaryColor();
        this.trackPaint = new Paint();
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(this.strokeWidth);
        this.trackPaint.setColor(Color.BLACK);
        // An alpha of 26 out of 255 gives a black track at about 10% opacity.
        this.trackPaint.setAlpha(26);
        this.trackPaint.setAntiAlias(true);
        this.progressPaint = new Paint();
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setColor(this.themeColor);
        this.progressPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is centred on the view with currentRadius, so it follows the growth during
        // playDisappear.
        canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), this.currentRadius, this.trackPaint);
        // A start of -90 degrees puts the arc's origin at 12 o'clock; useCenter false draws only
        // the stroke, not a wedge.
        canvas.drawArc(this.arcRect, -90.0F, this.sweepAngle, false, this.progressPaint);
        // On legacy API levels also invalidate the parent to force a redraw
        if (isLegacyApi) {
            ((View) this.getParent()).invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and falls back to the
        // baseRadius-based diameter only for UNSPECIFIED.
        int width = getDefaultSize((int) (this.baseRadius * 2.0F), widthMeasureSpec);
        int height = getDefaultSize((int) (this.baseRadius * 2.0F), heightMeasureSpec);
        int size = Math.min(width, height);
        // For example, a size of 200 px with a 10 px stroke gives baseRadius 95 and arcRect 5..195
        // on both axes.
        this.baseRadius = (float) (size / 2) - this.strokeWidth / 2.0F;
        // A re-measure resets any growth left by playDisappear back to baseRadius.
        this.currentRadius = this.baseRadius;
        this.arcRect.set(this.strokeWidth / 2.0F, this.strokeWidth / 2.0F, (float) size - this.strokeWidth / 2.0F, (float) size - this.strokeWidth / 2.0F);
        this.setMeasuredDimension(width, height);
    }

    /** Sweeps the arc once round over the duration, then runs onEnd. */
    public void playCoolDown(long duration, Runnable onEnd) {
        // The animator runs a 0..1 fraction; SweepUpdateListener maps it to degrees.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new SweepUpdateListener(this));
        // onEnd may be null; RunnableEndListener checks for that before running it.
        animator.addListener(new RunnableEndListener(this, onEnd));
        animator.start();
    }

    /** Widens the ring while it fades out, then runs onEnd. */
    public void playDisappear(long duration, Runnable onEnd) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        // The radius and fade are derived from the same 0..1 fraction.
        animator.addUpdateListener(new RadiusUpdateListener(this));
        animator.addListener(new RunnableEndListener(this, onEnd));
        animator.start();
    }
}
