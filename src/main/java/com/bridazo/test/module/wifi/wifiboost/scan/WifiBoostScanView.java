/*
 * Draws a scanning dial: a filled circle, a rotating filled wedge, a centered icon, and a count
 * with its plural unit beneath it. startAnimation runs one 1360 ms cycle of three animators that
 * move the wedge's start angle once around the circle and grow then shrink its sweep. Each cycle's
 * end starts the next one until setScanOver has been called, and then the ScanOverListener is
 * notified instead. onSizeChanged sizes the wedge bounds and builds the icon bitmap, onDraw reads
 * them together with the animated angles, and setScannedAppCount updates the text.
 */
package com.bridazo.test.module.wifi.wifiboost.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public class WifiBoostScanView extends View {
    public Paint circlePaint;
    public Paint arcPaint;
    public Paint bigTextPaint;
    public Paint smallTextPaint;
    public Bitmap icon;
    public RectF arcBounds;

    /**
     * Degrees from updateStartAngle, in the range -90 to 270, so each cycle begins at the top of
     * the circle.
     */
    public float startAngle;
    /**
     * Degrees from the sweep animators, rising from 0 to 126 (0.35 × 360) and falling back to 0.
     */
    public float sweepAngle;
    public int viewWidth;
    public int viewHeight;
    public int iconWidth;
    public int iconHeight;

    public String countText;
    public String unitText;

    public AnimatorSet animatorSet;
    /**
     * Read only when a cycle ends, so the listener fires up to one full cycle after this is set.
     */
    public boolean scanOver;

    public ScanOverListener listener;

    public WifiBoostScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public WifiBoostScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void startAnimation() {
        ValueAnimator angleAnimator = ValueAnimator.ofFloat(0, 1);
        angleAnimator.setDuration(1360);
        angleAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
        angleAnimator.addUpdateListener(this::updateStartAngle);

        // The two sweep animators split the cycle: 575 ms rising, then after a 575 ms delay 785 ms
        // falling, so both end with angleAnimator at 1360 ms.
        ValueAnimator sweepAnimator1 = ValueAnimator.ofFloat(0, 0.35f);
        sweepAnimator1.setDuration(575);
        sweepAnimator1.setInterpolator(PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
        sweepAnimator1.addUpdateListener(this::updateSweepFadeIn);

        ValueAnimator sweepAnimator2 = ValueAnimator.ofFloat(0.35f, 0);
        sweepAnimator2.setStartDelay(575);
        sweepAnimator2.setDuration(785);
        sweepAnimator2.setInterpolator(PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
        sweepAnimator2.addUpdateListener(this::updateSweepFadeOut);

        animatorSet = new AnimatorSet();
        animatorSet.play(angleAnimator).with(sweepAnimator1).with(sweepAnimator2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // keeps looping until the scan is marked as over
                if (scanOver) {
                    if (listener != null) {
                        listener.onScanOver();
                    }
                } else {
                    // Each cycle builds a new AnimatorSet and replaces the field, so
                    // cancelAnimation always reaches the set that is running.
                    startAnimation();
                }
            }
        });
        animatorSet.start();
    }

    public void setScanOver() {
        scanOver = true;
    }

    public void restartAnimation() {
        // cancelAnimation removes the listeners before calling cancel. Cancelling ends the set,
        // and its end listener would otherwise start a second loop alongside the new one.
        cancelAnimation();
        startAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the width minus 3 px, matching the 3 px inset of arcBounds; useCenter
        // true in drawArc fills a pie wedge.
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth / 2f - 3, circlePaint);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, arcPaint);
        // The icon's top sits 0.887 of its height above the center, so almost all of it lies in
        // the upper half.
        canvas.drawBitmap(icon, (viewWidth - iconWidth) / 2f, viewHeight / 2f - iconHeight * 0.887f, null);

        // Count and unit are centered as one run with a 6 px gap: widths of 40 and 60 in a 300 px
        // view give startX 97 and place the unit at 143.
        float allWidth = bigTextPaint.measureText(countText) + smallTextPaint.measureText(unitText)
                + 6f;
        float startX = (viewWidth - allWidth) / 2f;
        canvas.drawText(countText, startX, viewHeight * 0.83f, bigTextPaint);
        canvas.drawText(unitText, startX + bigTextPaint.measureText(countText)
                        + 6f,
                viewHeight * 0.82f, smallTextPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();


        arcBounds.set(3, 3, viewWidth - 3, viewHeight - 3);
        iconHeight = (int) (viewHeight * 0.3f);
        iconWidth = (int) (viewWidth * 0.41f);

        // Rebuilt from the vector drawable on each size change, at 41% of the width and 30% of the
        // height computed above.
        icon = DimensionUtils.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.svg_wifi_boost_scan_wifi, null), iconWidth, iconHeight);
    }

    private void updateSweepFadeIn(ValueAnimator animator) {
        sweepAngle = (float) animator.getAnimatedValue() * 360;
        invalidate();
    }

    private void updateSweepFadeOut(ValueAnimator animator) {
        sweepAngle = (float) animator.getAnimatedValue() * 360;
        invalidate();
    }

    private void updateStartAngle(ValueAnimator animator) {
        // Maps 0..1 to -90..270 degrees. Canvas angles start at three o'clock and run clockwise,
        // so 0 is the top and 0.5 is the bottom.
        startAngle = (float) animator.getAnimatedValue() * 360 + (-90);
        invalidate();
    }

    public void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    public void setScanOverAnimationListener(ScanOverListener listener) {
        this.listener = listener;
    }

    public void setScannedAppCount(int count) {
        countText = String.valueOf(count);
        // getQuantityText picks the plural form that matches count.
        unitText = getResources().getQuantityText(R.plurals.wifi_boost_scan_view_text, count).toString();
        invalidate();
    }

    public final void initPaints(Context context) {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#32FFFFFF"));

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.parseColor("#32FFFFFF"));

        arcBounds = new RectF();

        bigTextPaint = new Paint();
        bigTextPaint.setAntiAlias(true);
        bigTextPaint.setColor(Color.WHITE);
        bigTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium" + ".otf"));
        bigTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.wifi_scan_view_big_text_size));

        smallTextPaint = new Paint();
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setColor(Color.WHITE);
        smallTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium" + ".otf"));
        smallTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.wifi_scan_view_small_text_size));

        // The text starts at 0 before any app is counted.
        countText = String.valueOf(0);
        unitText = getResources().getQuantityText(R.plurals.wifi_boost_scan_view_text, 0).toString();
    }

    /**
     * Called from the end listener of the cycle that finds scanOver set.
     */
    public interface ScanOverListener {
        void onScanOver();
    }
}
