/*
 * Draws an animated scan indicator made of several parts: tinted rings that pulse outward from a
 * vector bitmap, a rotating arc with a fading tail, a pulse circle and a centre disc, with the
 * arcs clipped to the centre bitmap. onSizeChanged must run first, since it sizes the geometry and
 * renders the bitmaps that onDraw needs. Frame state lives in package-visible fields that
 * startAnimations and the listener classes in this package update. setTargetSecurityColor fades
 * the accent colour, and setSecurityScanOver lets the sweep finish.
 */
package com.bridazo.test.module.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.core.ColorUtils;
import com.drabevik.max.cn.R;

/**
 * A View that display the security checking process and results
 */
public class SecurityScanProgressView extends View {

    /**
     * Set through setSecurityScanOver. Once true, SweepUpdateListener finishes at the next cycle
     * end, and onDraw draws nothing while rotateFraction is above 0.98.
     */
    boolean scanOver = false;
    boolean ringHidden = false;
    /**
     * Flipped by SweepUpdateListener at each cycle end; when true, the pulse radius shrinks over
     * the cycle instead of growing.
     */
    boolean reverse = false;
    private static final boolean isPreKitKat = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    /**
     * currentColor is the accent colour in use and moves toward targetColor in
     * setTargetSecurityColor; tintColor and its filter are derived from it and primaryColor.
     */
    private int currentColor, primaryColor, tintColor, targetColor;
    private PorterDuffColorFilter primaryColorFilter, tintColorFilter;
    ValueAnimator sweepAnimator;
    /**
     * There are two sets of ring scales because a new ring cycle starts every 1240 ms while each
     * cycle lasts 1640 ms, so two cycles overlap for 400 ms. All scales start at 0, which draws
     * the rings at zero size until the first cycle runs.
     */
    private float outerScale, innerScale;
    private float radius, innerRadius;
    private float outerScaleAlt, innerScaleAlt;
    private int diameter;
    Bitmap ringBitmap, pulseBitmap, centerBitmap;
    /**
     * Becomes 0.64 × 1.025 = 0.656 in onSizeChanged. The pulse bitmap is therefore 2.5% larger
     * than the 0.64 ring, and baseScale / 0.64 = 1.025 is the rings' rest scale.
     */
    float baseScale;
    int width;
    private int height;
    float rotateFraction = 0;
    float startAngle = -90F;
    private RectF arcBounds = new RectF();
    private Paint fillPaint, arcPaint;
    Paint strokePaint;
    /**
     * Flipped every 1240 ms by the callback that startAnimations posts; it tells onDraw which
     * scale set belongs to the newest cycle.
     */
    private boolean alternate = false;
    private Matrix matrix = new Matrix();
    private PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    float sweepAngle;
    float pulseRadius;
    RectF pulseBounds = new RectF();
    Handler handler = new Handler();
    float pulseScale;
    ValueAnimator colorAnimator;
    ScanListener scanListener;

    public interface ScanListener {
        void onScanFinished();
    }

    public SecurityScanProgressView(Context context) {
        super(context);
        initPaints(context);

    }

    public SecurityScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public SecurityScanProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Rasterises a vector drawable into a bitmap the size of the view, centred in a square of side
     * scale × diameter. For a 1000×800 view and scale 0.64, the square is 512 px, from (244, 144)
     * to (756, 656). Any exception, such as from a zero size before layout, yields null, which
     * onDraw treats as nothing to draw.
     */
    private Bitmap loadScaledBitmap(float baseScale, int resID) {
        Bitmap bitmap;
        try {
            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), resID, null);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds((int) ((width - baseScale * diameter) / 2), (int) ((height - baseScale * diameter) / 2),
                    (int) ((width + baseScale * diameter) / 2), (int) ((height + baseScale * diameter) / 2));
            vectorDrawable.draw(canvas);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Shared by every constructor. The tint blends primaryColor with a blend of currentColor and
     * primaryColor, using integer weights 102 and 153. setTargetSecurityColor repeats this
     * formula, so the two must change together.
     */
    private void initPaints(Context context) {
        primaryColor = getResources().getColor(R.color.pn);
        primaryColorFilter = new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        currentColor = ColorUtils.getSecurityColor(ColorUtils.getCurrentColorLevel(), context);
        targetColor = currentColor;
        int primaryTintColor = ColorUtils.blendColor(currentColor, (int) (0.4 * 255), primaryColor);
        tintColor = ColorUtils.blendColor(primaryColor, (int) (0.6 * 255), primaryTintColor);
        tintColorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(tintColor);
        strokePaint.setAntiAlias(true);
    }

    public float getRotateFraction() {
        return rotateFraction;
    }

    /**
     * Starts one ring cycle and posts the next one for 1240 ms later with alternate flipped. It
     * keeps repeating until onDetachedFromWindow drops the callback, and each call starts its own
     * repeating chain.
     */
    final void startAnimations() {
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                alternate = !alternate;
                startAnimations();
            }
        }, 1440 - 200);

        // Captured now so that this cycle's animators keep writing the same scale set after the
        // next callback flips alternate.
        final boolean alt = alternate;
        final ValueAnimator outerScaleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        outerScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                if (alt) {
                    outerScaleAlt = (1 + 0.48f * value) * (baseScale / 0.64f);
                } else {
                    outerScale = (1 + 0.48f * value) * (baseScale / 0.64f);
                }
            }
        });
        outerScaleAnimator.setInterpolator(new FastOutSlowInInterpolator());
        outerScaleAnimator.setDuration(1840 - 200);
        outerScaleAnimator.start();

        final ValueAnimator outerScaleAnimatorRe = ValueAnimator.ofFloat(0.0f, 1.0f);
        outerScaleAnimatorRe.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                if (alt) {
                    // reverse() plays values from 1 down to 0, so the inner scale grows from 1 to
                    // baseScale × 1.48 / 0.64, about 1.517, before both scales rest at 1.025.
                    innerScaleAlt = (1 - value) * (baseScale * 1.48f / 0.64f - 1) + 1;
                } else {
                    innerScale = (1 - value) * (baseScale * 1.48f / 0.64f - 1) + 1;
                }
            }
        });
        outerScaleAnimatorRe.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (alt) {
                    outerScaleAlt = baseScale / 0.64f;
                    innerScaleAlt = baseScale / 0.64f;
                } else {
                    outerScale = baseScale / 0.64f;
                    innerScale = baseScale / 0.64f;
                }
            }
        });
        outerScaleAnimatorRe.setInterpolator(new FastOutSlowInInterpolator());
        outerScaleAnimatorRe.setDuration(1840 - 200).setStartDelay(120);
        outerScaleAnimatorRe.reverse();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once the scan is flagged over and the sweep is near the end of its cycle, nothing is
        // drawn at all, including the pulse.
        if (rotateFraction > 0.98F && scanOver) {
            return;
        }

        // The ring is skipped while ringBitmap or centerBitmap is null: before the first size
        // change, or if loading failed.
        if (!ringHidden && ringBitmap != null && centerBitmap != null) {
            // Rings, arcs and masks are composited in an offscreen layer, so the DST_OUT and
            // DST_IN steps affect only this drawing and not what lies behind the view.
            canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            // The set belonging to the newest cycle, chosen by alternate, is drawn last so that it
            // sits on top of the older one.
            if (alternate) {
                //outer tint
                matrix.setScale(outerScale, outerScale, width / 2, height / 2);
                fillPaint.setColorFilter(tintColorFilter);
                canvas.drawBitmap(ringBitmap, matrix, fillPaint);
                //inner primary
                matrix.setScale(innerScale, innerScale, width / 2, height / 2);
                fillPaint.setColorFilter(primaryColorFilter);
                canvas.drawBitmap(ringBitmap, matrix, fillPaint);
            }
            //outer tint
            matrix.setScale(outerScaleAlt, outerScaleAlt, width / 2, height / 2);
            fillPaint.setColorFilter(tintColorFilter);
            canvas.drawBitmap(ringBitmap, matrix, fillPaint);
            //inner primary
            matrix.setScale(innerScaleAlt, innerScaleAlt, width / 2, height / 2);
            fillPaint.setColorFilter(primaryColorFilter);
            canvas.drawBitmap(ringBitmap, matrix, fillPaint);

            if (!alternate) {
                //outer tint
                matrix.setScale(outerScale, outerScale, width / 2, height / 2);
                fillPaint.setColorFilter(tintColorFilter);
                canvas.drawBitmap(ringBitmap, matrix, fillPaint);
                //inner primary
                matrix.setScale(innerScale, innerScale, width / 2, height / 2);
                fillPaint.setColorFilter(primaryColorFilter);
                canvas.drawBitmap(ringBitmap, matrix, fillPaint);
            }

            // DST_OUT with the unscaled ring erases the base ring shape from the layer, leaving
            // only the parts of the scaled rings that extend beyond it.
            arcPaint.setXfermode(dstOutMode);
            canvas.drawBitmap(ringBitmap, 0, 0, arcPaint);
            arcPaint.setXfermode(null);

            // A second layer holds the arcs and circles, so the centre mask below clips only them
            // and not the rings.
            canvas.saveLayer(0, 0, width, height, arcPaint, Canvas.ALL_SAVE_FLAG);
            //tail arc alpha 0.4
            arcPaint.setStyle(Paint.Style.FILL);
            arcPaint.setColor(currentColor);
            arcPaint.setAlpha(102);
            canvas.drawArc(arcBounds, startAngle - sweepAngle, sweepAngle, true, arcPaint);
            //pulse arc alpha 0.6
            arcPaint.setStyle(Paint.Style.FILL);
            arcPaint.setColor(primaryColor);
            arcPaint.setAlpha(153);
            canvas.drawArc(pulseBounds, startAngle - sweepAngle, sweepAngle, true, arcPaint);
            //head arc
            arcPaint.setStyle(Paint.Style.FILL);
            arcPaint.setColor(currentColor);
            arcPaint.setAlpha(255);
            canvas.drawArc(arcBounds, startAngle, 1, true, arcPaint);
            //pulse ring
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeWidth(0.0064F);
            arcPaint.setColor(primaryColor);
            arcPaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, pulseRadius, arcPaint);
            //inner solid circle
            arcPaint.setStyle(Paint.Style.FILL);
            arcPaint.setColor(primaryColor);
            arcPaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, arcPaint);
            //mask with the center bitmap
            arcPaint.setXfermode(dstInMode);
            // DST_IN keeps the arcs and circles only where the centre bitmap is opaque. The
            // xfermode is cleared straight after because arcPaint is reused on the next frame.
            canvas.drawBitmap(centerBitmap, 0, 0, arcPaint);
            arcPaint.setXfermode(null);
            canvas.restore();
            canvas.restore();
        }
        //draw tint pulse
        strokePaint.setColorFilter(tintColorFilter);
        // The pulse is drawn after both layers are popped, so no mask applies to it. Its filter is
        // set on every frame because the colour fade replaces tintColorFilter.
        matrix.setScale(pulseScale, pulseScale, width / 2, height / 2);
        if (pulseBitmap != null) {
            canvas.drawBitmap(pulseBitmap, matrix, strokePaint);
        }
        if (isPreKitKat) {
            //older versions also need the parent redrawn
            ((View) getParent()).invalidate();
        }
    }

    /**
     * Recomputes all geometry from the measured size and re-renders the three bitmaps. radius uses
     * integer division, so an 801 px diameter gives 400 and an inner disc radius of 80. arcBounds
     * is a centred square 99% of the diameter, 792 px for 800. Each bitmap holds 4 bytes per
     * pixel, 3.2 MB apiece for a 1000×800 view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        diameter = Math.min(width, height);
        radius = diameter / 2;
        innerRadius = radius / 5;
        float borderWidth = diameter * 0.99F;
        arcBounds.set((width - borderWidth) / 2, (height - borderWidth) / 2, (width + borderWidth) / 2, (height + borderWidth) / 2);
        baseScale = 0.64f * 1.025f;
        strokePaint.setStrokeWidth(diameter * 0.016f);
        ringBitmap = loadScaledBitmap(0.64f, R.drawable.yn);
        pulseBitmap = loadScaledBitmap(baseScale, R.drawable.i9);
        centerBitmap = loadScaledBitmap(0.64f, R.drawable.yn);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void setSecurityScanOver(boolean scanOver) {
        this.scanOver = scanOver;
    }

    /**
     * Fades the accent colour over 700 ms, and a call with the current target does nothing. A new
     * target cancels the running fade and starts from currentColor, so the colour continues from
     * wherever the previous fade left it.
     */
    public void setTargetSecurityColor(final int targetColor) {
        if (this.targetColor != targetColor) {
            this.targetColor = targetColor;
            if (colorAnimator != null) {
                colorAnimator.cancel();
                colorAnimator.removeAllUpdateListeners();
            }
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, targetColor);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    currentColor = (Integer) valueAnimator.getAnimatedValue();
                    // Uses the same tint formula as initPaints. A new filter is created because
                    // onDraw reads tintColorFilter for both the rings and the pulse.
                    int primaryTintColor = ColorUtils.blendColor(currentColor, (int) (0.4 * 255), primaryColor);
                    tintColor = ColorUtils.blendColor(primaryColor, (int) (0.6 * 255), primaryTintColor);
                    tintColorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                    fillPaint.setColor(tintColor);
                    invalidate();
                }
            });
            colorAnimator.setDuration(700).start();
        }
    }
}
