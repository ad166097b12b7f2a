/*
 * Draws a speedometer-style Wi-Fi speed gauge and drives its staged animations. onSizeChanged
 * derives the radius, icon bitmaps and needle size from the view size. onDraw then paints the
 * dial, labelled ticks, stacked Wi-Fi icons, the rotated triangle needle, the formatted speed text
 * and a pulse ring, all from fields that the animators keep changing. The expected order is
 * startBounceAnimation, whose end starts startIntroAnimation, whose end sets ready and starts the
 * looping bar chain. animateSpeedTo is ignored until ready is set, and stopAnimations and
 * resetAnimations cancel running animators and restore full icon alpha.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.SizeFormatter;
import com.bridazo.test.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WifiSpeedTestView extends View {
    /**
     * Speed marks, in units of 1024*1024 of the value passed to animateSpeedTo; each adjacent pair
     * spans 30 degrees of the dial, so the nine marks cover 240 degrees from -120 to 120.
     */
    public static final float[] speedLevels = {0, 0.5f, 1f, 2f, 4f, 6f, 10f, 20f, 50f};
    /**
     * Layers of the Wi-Fi icon; index 0 is drawn after the needle so it sits on top of it, and the
     * rest are drawn before it.
     */
    public static final int[] wifiIcons = {
            R.drawable.svg_wifi_speed_test_wifi_1,
            R.drawable.svg_wifi_speed_test_wifi_2,
            R.drawable.svg_wifi_speed_test_wifi_3,
            R.drawable.svg_wifi_speed_test_wifi_4
    };
    /**
     * Length of each scale tick, measured inward from the dial edge.
     */
    public static final int tickLength = DimensionUtils.dp(10);

    // View Size
    public int viewWidth, viewHeight;

    // Radius of the speedometer
    public float radius;

    // Those speed of the speedometer scale lines
    public String[] scaleLabels = new String[speedLevels.length];
    // Paint of the background circle
    public Paint backgroundPaint;
    // Paint of the speed level tick
    public Paint tickPaint;
    // Paint of all the speedometer text
    public Paint scalePaint;

    // Paint of the wifi icon
    public List<Paint> iconPaints; // first icon always use src over
    /**
     * Rasterized copies of wifiIcons at the current icon size, indexed like wifiIcons and rebuilt
     * on each size change.
     */
    public List<Bitmap> iconBitmaps;
    /**
     * The current cycle of bar blink animators in chain order; startBarAnimations clears and
     * refills it.
     */
    public List<ValueAnimator> animators;

    // Paint of wifi speed value
    public Paint valuePaint;
    /**
     * Number and unit text come from SizeFormatter for the current animated speed.
     */
    public String speedValue;
    // Paint of wifi speed unit
    public Paint unitPaint;
    public String speedUnit;
    // Paint of tip
    public Paint tipPaint;
    public String tipText;

    /**
     * Upward shift of the icon stack, set by the bounce animation.
     */
    public float iconOffset;
    public int iconSize;
    public int iconWidth;
    /**
     * Base needle width and height in pixels; updateFadeIn scales them while building
     * trianglePath.
     */
    public int triangleWidth;
    public int triangleHeight;
    public Paint trianglePaint;
    public Path trianglePath;

    public Paint ringPaint;
    /**
     * Radius of the pulse ring, which grows from zero to radius during each pulse.
     */
    public float ringRadius;

    // Animation of wifi speed value
    public ValueAnimator speedAnimator;
    /**
     * Vertical shift of the speed value and unit; it goes negative during the intro so the text
     * rises.
     */
    public float textOffset;

    /**
     * Speed currently shown by the needle and text, stepped by speedAnimator rather than holding
     * the latest target.
     */
    public long wifiSpeed;
    /**
     * Set once the intro ends; animateSpeedTo does nothing while it is false.
     */
    public boolean ready;

    public ValueAnimator pulseAnimator;

    /**
     * Set by stopAnimations and cleared by startBarAnimations; the first bar animator checks it on
     * end before starting another cycle.
     */
    public boolean stopped;

    public WifiSpeedTestView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public WifiSpeedTestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, radius, backgroundPaint);


        // Draw WiFi speed scale and lines
        canvas.save();
        // Starts 30 degrees before the first mark so that the rotate at the top of each iteration
        // puts label i at -120 + 30*i, the same angle speedToAngle gives for speedLevels[i]; for
        // example the label "2" at index 3 sits at -30.
        canvas.rotate(-150f, viewWidth / 2f, viewHeight / 2f);
        for (String scaleLabel : scaleLabels) {
            canvas.rotate(30f, viewWidth / 2f, viewHeight / 2f);
            // Drawn vertically at the top of the dial; the surrounding canvas rotation places it
            // on the arc.
            canvas.drawLine(viewWidth / 2f, viewWidth / 2f - radius, viewWidth / 2f, viewWidth / 2f - radius + tickLength, tickPaint);
            canvas.drawText(
                    scaleLabel,
                    viewWidth / 2f - scalePaint.measureText(scaleLabel) / 2f,
                    viewWidth / 2f - radius  - 10f,
                    scalePaint);
        }
        canvas.restore();

        // Draw wifi icon
        for (int i = 1; i < wifiIcons.length; i++) {
            // Icons 1 to 3 go under the needle; the bar animators drive each one's Paint alpha.
            canvas.drawBitmap(
                    iconBitmaps.get(i),
                    (viewWidth - iconWidth) / 2f,
                    viewHeight / 2f - iconSize * 0.5f - iconOffset,
                    iconPaints.get(i));
        }

        // Draw wifi speed value & unit
        float displayWidth = valuePaint.measureText(speedValue) + unitPaint.measureText(speedUnit) + 4f;
        // Value and unit are centred together with a 4 pixel gap, at 72 percent of the radius
        // below centre plus textOffset.
        canvas.drawText(speedValue, viewWidth / 2f - displayWidth / 2f, viewHeight / 2f + radius * 0.72f + textOffset, valuePaint);
        canvas.drawText(speedUnit, viewWidth / 2f - displayWidth / 2f + valuePaint.measureText(speedValue) + 4f, viewHeight / 2f + radius * 0.72f + textOffset, unitPaint);
        // The tip stays fixed at 83 percent of the radius below centre and only fades in.
        canvas.drawText(tipText, viewWidth / 2f - tipPaint.measureText(tipText) / 2f, viewHeight / 2f + radius * 0.83f, tipPaint);

        canvas.save();

        // Rotate the triangle according to current wifi speed
        canvas.save();
        // trianglePath points straight up from the centre, so a rotation of 0 means straight up
        // and -120 points at the "0" label.
        canvas.rotate(speedToAngle(wifiSpeed), viewWidth / 2f, viewHeight / 2f);
        canvas.drawPath(trianglePath, trianglePaint);
        canvas.restore();

        // Draw first icon over the triangle
        canvas.drawBitmap(
                iconBitmaps.get(0),
                (viewWidth - iconWidth) / 2f,
                viewHeight / 2f - iconSize * 0.5f - iconOffset,
                iconPaints.get(0));

        canvas.restore();


        // Draw pulse ring
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, ringRadius, ringPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = getHeight();
        viewWidth = getWidth();
        // The dial fills 85 percent of half the width; the pulse ring and text positions scale
        // from it.
        radius = viewWidth / 2f * 0.85f;

        iconSize = (int) (viewHeight * 0.37f);
        iconWidth = (int) (viewWidth * 0.518f);
        // Bitmaps are rasterized at a fixed pixel size, so they are rebuilt here; onDraw reads all
        // four entries and relies on this having run first.
        iconBitmaps.clear();
        for (int i = 0; i < wifiIcons.length; i++) {
            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), wifiIcons[i], null);
            iconBitmaps.add(DimensionUtils.createBitmap(drawable, iconWidth, iconSize, Bitmap.Config.ARGB_8888));
        }

        // Calculate triangle size
        triangleHeight = (int) (viewHeight * 0.32f);
        triangleWidth = (int) (viewWidth * 0.06f);
    }

    /**
     * Creates every Paint and the initial text, and is called from both constructors. The value,
     * unit, tip, needle and ring paints start fully transparent, so only the dial, ticks, labels
     * and icons show until the intro and pulse raise their alpha.
     */
    public final void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#32ffffff"));
        backgroundPaint.setAntiAlias(true);

        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(3);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setAntiAlias(true);

        scalePaint = new Paint();
        scalePaint.setColor(Color.WHITE);
        scalePaint.setAlpha(128);
        scalePaint.setAntiAlias(true);
        scalePaint.setTextSize(DimensionUtils.dp(14));

        // Format speed level, remove useless '0'
        for (int i = 0; i < speedLevels.length; i++) {
            // For example 2f becomes "2" and 10f becomes "10".
            scaleLabels[i]= formatScale(speedLevels[i]);
        }

        iconBitmaps = new ArrayList<>();
        iconPaints = new ArrayList<>();
        animators = new ArrayList<>();

        for (int i = 0; i < wifiIcons.length; i++) {
            Paint iconPaint = new Paint();
            iconPaint.setAlpha(255);
            if (i == 0) {
                iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            }
            iconPaints.add(iconPaint);
        }

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setAlpha(0);
        valuePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
        valuePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.wifi_speed_test_view_speed_value_size));

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(Color.WHITE);
        unitPaint.setAlpha(0);
        unitPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
        unitPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.wifi_speed_test_view_speed_unit_size));

        tipPaint = new Paint();
        tipPaint.setAntiAlias(true);
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTypeface(Typeface.SANS_SERIF);
        tipPaint.setAlpha(0);
        tipPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.wifi_speed_test_view_tip_size));

        // Starts the readout at the formatted form of zero speed.
        SizeFormatter.Formatted formatted = SizeFormatter.format(0L);
        speedValue = formatted.getNumber();
        speedUnit = formatted.getUnit();
        tipText = getResources().getString(R.string.wifi_speed_test_tip);

        trianglePaint = new Paint();
        trianglePaint.setAlpha(0);
        trianglePaint.setAntiAlias(true);
        trianglePaint.setColor(Color.RED);
        trianglePath = new Path();

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAlpha(0);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6f);
    }

    /**
     * The pattern keeps up to three fraction digits and drops trailing zeros.
     */
    public final String formatScale(float speed) {
        return new DecimalFormat("###.###").format(speed);
    }

    /**
     * Animates the shown speed from the current wifiSpeed to speed over 300 ms, and drops calls
     * made before the intro ends. A call during a running animation cancels it, so the new one
     * starts from the last value shown.
     */
    public void animateSpeedTo(long speed) {
        if (!ready) {
            return;
        }

        // Listeners are removed before cancel so the old animator's update listener makes no
        // further changes.
        if (speedAnimator != null) {
            speedAnimator.removeAllListeners();
            speedAnimator.cancel();
            speedAnimator = null;
        }

        speedAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                long startInt = (Long) startValue;
                long endInt = (Long) endValue;
                // Linear interpolation on longs, truncated; for example, going from 0 to 1000 at
                // fraction 0.25 gives 250.
                return (long) (startInt + fraction * (endInt - startInt));
            }
        }, wifiSpeed, speed);
        speedAnimator.setDuration(300);
        speedAnimator.addUpdateListener(this::onSpeedUpdate);
        speedAnimator.start();
    }

    /**
     * Each frame stores the stepped speed, refreshes the number and unit text, and redraws so that
     * needle and readout move together.
     */
    private void onSpeedUpdate(ValueAnimator animation) {
        wifiSpeed = (long) animation.getAnimatedValue();
        SizeFormatter.Formatted formatted = SizeFormatter.format(wifiSpeed);
        speedValue = formatted.getNumber();
        speedUnit = formatted.getUnit();
        invalidate();
    }

    /**
     * Cancels the speed, bar and pulse animations and hides the ring; ready, wifiSpeed, the text
     * and the needle keep their current state.
     */
    public void resetAnimations() {
        if (speedAnimator != null) {
            speedAnimator.removeAllListeners();
            speedAnimator.cancel();
            speedAnimator = null;
        }
        stopAnimations();
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        ringPaint.setAlpha(0);
        invalidate();
    }

    /**
     * Cancels every bar animator and restores full alpha on all four icons so none is left
     * mid-fade. It also marks the view stopped so no new cycle starts.
     */
    public final void stopAnimations() {
        for (ValueAnimator animator : animators) {
            animator.removeAllListeners();
            animator.cancel();
        }
        for (int i = 0; i < wifiIcons.length; i++) {
            iconPaints.get(i).setAlpha(255);
        }
        animators.clear();
        invalidate();
        stopped = true;
    }

    /**
     * Each pulse is a new 1380 ms animator whose alpha rises to 0.2 and back to 0 while the ring
     * grows outward.
     */
    public final void startPulse() {
        pulseAnimator = ValueAnimator.ofFloat(0, 0.2f, 0);
        pulseAnimator.setDuration(1380);
        pulseAnimator.setInterpolator(PathInterpolatorCompat.create(0f, 0.4f, 0.2f, 1f));
        pulseAnimator.addUpdateListener(this::updateRingAlpha);
        pulseAnimator.start();
    }

    private void updateRingAlpha(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        ringPaint.setAlpha((int) (value * 255));
        // The ring radius follows the animation fraction, so halfway through it is half the dial
        // radius; alpha peaks at 0.2 * 255 = 51.
        ringRadius = radius * animator.getAnimatedFraction();
        invalidate();
    }

    /**
     * Runs a 280 ms fade-in of the readout and needle. On end it enables animateSpeedTo and starts
     * the bar loop without the first bar, which leaves icon 0 fully visible.
     */
    public final void startIntroAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1f);
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0f, 0.4f, 0.2f, 1f));
        valueAnimator.setDuration(280);
        valueAnimator.addUpdateListener(this::updateFadeIn);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setReady(WifiSpeedTestView.this, true);
                startBarAnimations(false);
            }
        });
        valueAnimator.start();
    }

    private void updateFadeIn(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        valuePaint.setAlpha((int) (255 * value));
        unitPaint.setAlpha((int) (255 * value));
        // The text rises by up to 10 percent of the radius as value goes from 0 to 1.
        textOffset = radius * -0.1f * value;
        tipPaint.setAlpha((int) (128 * value));
        // The needle grows from 20 percent to full size; for example, at value 0.5 tScale is 0.6.
        float tScale = value * 0.8f + 0.2f;
        // trianglePath is rebuilt only here, so it holds coordinates from the view size at intro
        // time; before the intro it is empty and the needle draws nothing.
        trianglePath.reset();
        trianglePath.moveTo(viewWidth / 2f - triangleWidth * tScale / 2, viewHeight / 2f);
        trianglePath.lineTo(viewWidth / 2f + triangleWidth * tScale / 2, viewHeight / 2f);
        trianglePath.lineTo(viewWidth / 2f, viewHeight / 2f - tScale * triangleHeight);
        trianglePath.close();
        trianglePaint.setAlpha((int) (255 * value));
        invalidate();
    }

    /**
     * Stops any bar loop, then lifts the icon stack over 280 ms and runs the intro when done.
     */
    public void startBounceAnimation() {
        stopAnimations();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1f);
        valueAnimator.setDuration(280);
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0f, 0.4f, 0.2f, 1f));
        valueAnimator.addUpdateListener(this::updateIconOffset);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onPulseFinished(WifiSpeedTestView.this);
            }
        });
        valueAnimator.start();
    }

    private void updateIconOffset(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        // At the end the icons sit 38.5 percent of iconSize above their resting place.
        iconOffset = value * 0.385f * iconSize;
        invalidate();
    }

    /**
     * Builds one 660 ms blink animator per bar, skipping bar 0 unless includeFirstBar is set, and
     * chains them so each starts the next partway through its fade.
     */
    public void startBarAnimations(boolean includeFirstBar) {
        stopped = false;
        animators.clear();
        for (int i = 0; i < wifiIcons.length; i++) {
            if (i == 0 && !includeFirstBar) {
                continue;
            }
            // The alpha multiplier dips from full to half and back.
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.5f, 1f);
            animator.setDuration(660);
            // Only the first animator in the list gets the 450 ms delay, which acts as the pause
            // between cycles.
            if (animators.isEmpty()) {
                animator.setStartDelay(450);
            }
            animators.add(animator);
        }

        for (int i = 0; i < animators.size(); i++) {
            // Animator i maps to icon i, or to icon i+1 when bar 0 is skipped; with
            // includeFirstBar false, the three animators drive icons 1, 2 and 3.
            final Paint iconPaint = iconPaints.get(includeFirstBar ? i : i + 1);
            final int index = i;
            ValueAnimator animator = animators.get(i);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Kept per listener, so each animator starts its successor at most once.
                public boolean triggered;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    iconPaint.setAlpha((int) (255 * value));
                    invalidate();
                    // Once this bar has faded to 0.71 or below, the next bar starts; the last bar
                    // has no successor.
                    if (index < animators.size() - 1 && !triggered && value <= 0.71f) {
                        triggered = true;
                        animators.get(index + 1).start();
                    }
                }
            });
            if (i == 0) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // A pulse starts once per cycle, when the first animator begins after its
                        // delay, and only in the loop that skips bar 0.
                        if (!includeFirstBar) {
                            triggerPulse(WifiSpeedTestView.this);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The loop restarts from the first animator's end, before the later bars
                        // have finished, unless stopAnimations has run.
                        if (!isStopped(WifiSpeedTestView.this)) {
                            startBarAnimations(includeFirstBar);
                        }
                    }
                });
            }
        }
        animators.get(0).start();
    }

    /**
     * These static helpers let the anonymous listeners reach the view's members through an
     * explicit view argument.
     */
    public static void triggerPulse(WifiSpeedTestView view) {
        view.startPulse();
    }

    public static boolean isStopped(WifiSpeedTestView view) {
        return view.stopped;
    }

    public static List getAnimators(WifiSpeedTestView view) {
        return view.animators;
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setReady(WifiSpeedTestView view, boolean ready) {
        view.ready = ready;
        return ready;
    }

    public static void onPulseFinished(WifiSpeedTestView view) {
        view.startIntroAnimation();
    }

    /**
     * Returns the speed currently shown, which lags the target while speedAnimator runs.
     */
    public long getWifiSpeed() {
        return wifiSpeed;
    }

    /**
     * Maps a speed to a needle angle in degrees. It divides by 1024 twice, finds the pair of
     * speedLevels the result lies between, and adds 30 degrees per full interval below plus a
     * linear share of the current interval. For example, 3*1048576 gives 3.0, which falls between
     * 2 and 4 at i = 3, so the angle is -120 + 90 + 1*30/2 = -15.
     */
    public final float speedToAngle(long speed) {
        float speedMb = ((speed / 1024f) / 1024f);

        // Zero or below pins to -120, and 50 or above pins to -120 + 30*8 = 120, matching the
        // first and last labels.
        if (speedMb <= speedLevels[0]) {
            return -120f;
        } else if (speedMb >= speedLevels[speedLevels.length - 1]) {
            return -120f + 30f * (speedLevels.length - 1);
        }

        for (int i = 0; i < speedLevels.length - 1; i++) {
            // 在当前速度区间内
            if (speedMb >= speedLevels[i] && speedMb < speedLevels[i + 1]) {
                // 计算出三角形转过的度数
                float gradientAngle =
                        -120
                        // 三角形默认起始的角度（默认从竖线向上）
                        + 30f * i
                        // 前面各区间的度数
                        + (speedMb - (speedLevels[i])) * 30 / (speedLevels[i + 1] - speedLevels[i]);
                // 返回转过的度数
                return gradientAngle;
            }
        }
        return -120f;
    }
}
