/*
 * Draws a circular progress ring with a shield icon: a faint full-circle track, a colored arc and
 * a matching translucent wedge, then the shield bitmap and, when showTint is set, a tinted second
 * icon. The arc and wedge both follow startAngle and sweepAngle. The angles, stroke paint and
 * running flag are public and are written by the sweep and out animation listeners, which also
 * invalidate the view and call the two interfaces declared here. onSizeChanged fixes the square
 * drawing bounds, and onDraw builds both icon bitmaps lazily at the view's current size.
 */
package com.bridazo.test.module.security;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.core.ColorUtils;
import com.drabevik.max.cn.R;

public class SecurityShieldView extends View {
    // Below API 19 the parent is invalidated on every draw as well
    private static final boolean needsParentInvalidate = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    /**
     * Arc length in degrees, drawn clockwise from startAngle.
     */
    public float sweepAngle;
    /**
     * Android measures angles clockwise from three o'clock, so -90 starts the arc at twelve
     * o'clock.
     */
    public float startAngle = -90;
    public Paint strokePaint;
    /**
     * Pixel size read from a dimension resource; OutAnimationUpdateListener uses it as the fixed
     * starting width when it thins strokePaint.
     */
    public float strokeWidth;
    /**
     * Only cleared in the shown code, by SweepEndListener and OutAnimationEndListener.
     */
    public boolean running;
    public OnArcAnimationEndListener arcAnimationEndListener;
    public OnOutAnimationListener outAnimationListener;
    private int viewWidth;
    private int viewHeight;
    public boolean circleMode = false;
    /**
     * Holds 300 until onSizeChanged sets it to half the shorter side.
     */
    private float radius = 300;
    private Paint backgroundPaint;
    private RectF arcBounds = new RectF();
    private RectF circleBounds = new RectF();
    private Bitmap shieldBitmap;
    private Bitmap tintedBitmap;
    private int securityColor;
    private Paint fillPaint;
    private Paint bitmapPaint;
    public boolean showTint = false;

    public SecurityShieldView(Context context) {
        super(context);
        initPaints(context);
    }

    public SecurityShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public SecurityShieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Renders a vector drawable into a bitmap the size of the view, with the drawable centered and
     * scaled to a fraction of each side. With width 200 and scale 0.72 the bounds run from 28 to
     * 172. Because it reads getWidth and getHeight, it only gives useful output after layout.
     */
    private Bitmap createTintedIcon(float scale, int drawableId, int color) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), drawableId, null);
        drawable.setTint(color);
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds((int) (getWidth() * (1 - scale) / 2),
                (int) (getHeight() * (1 - scale) / 2),
                (int) (getWidth() * (1 + scale) / 2),
                (int) (getHeight() * (1 + scale) / 2));
        drawable.draw(canvas);
        return bitmap;
    }

    private void initPaints(Context context) {
        securityColor = ColorUtils.getSecurityColor(0, context);

        strokeWidth = getResources().getDimensionPixelSize(R.dimen.fo);
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.BLACK);
        // 26 out of 255 is about 10% opacity, giving a faint black track.
        backgroundPaint.setAlpha(26);
        backgroundPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(securityColor);
        strokePaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(securityColor);
        fillPaint.setAlpha(26);
        fillPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Built once, on the first draw, when the view size is known. onSizeChanged does not reset
        // these bitmaps, so they keep the size the view had at that first draw.
        if (shieldBitmap == null) {
            shieldBitmap = createTintedIcon(0.72f, R.drawable.yn, getResources().getColor(R.color.pn));
        }
        if (tintedBitmap == null) {
            tintedBitmap = createTintedIcon(0.744f, R.drawable.i9, ColorUtils.blendColor(
                    securityColor, 26, getResources().getColor(R.color.pn)));
        }

        // In circle mode a full circle in the security color replaces both the track and the
        // partial arc.
        if (circleMode) {
            canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2, strokePaint);
        } else {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, backgroundPaint);
            canvas.drawArc(circleBounds, startAngle, sweepAngle, false, strokePaint);
        }

        // useCenter is true, so this fills a pie wedge behind the arc with the same angles at
        // about 10% opacity.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, fillPaint);
        canvas.drawBitmap(shieldBitmap, 0, 0, bitmapPaint);
        if (showTint) {
            canvas.drawBitmap(tintedBitmap, 0, 0, bitmapPaint);
        }

        if (needsParentInvalidate) {
            ((View) getParent()).invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        int size = Math.min(viewWidth, viewHeight);
        radius = size / 2;
        circleBounds.set((viewWidth - size) / 2, (viewHeight - size) / 2, (viewWidth + size) / 2, (viewHeight + size) / 2);
        arcBounds.set((viewWidth - size) / 2, (viewHeight - size) / 2, (viewWidth + size) / 2, (size + viewHeight) / 2);
    }

    public void setArcAnimationEndListener(OnArcAnimationEndListener listener) {
        arcAnimationEndListener = listener;
    }

    public void setOutAnimationEndListener(OnOutAnimationListener listener) {
        outAnimationListener = listener;
    }

    /**
     * setColor also replaces the paint's alpha, so the 26 alpha of the fill is applied again
     * afterwards. The tinted bitmap is rebuilt only if it already exists; otherwise onDraw builds
     * it later with the new color. No invalidate is issued here, so the change shows at the next
     * redraw.
     */
    public void setSecurityColor(int color) {
        strokePaint.setColor(color);
        fillPaint.setColor(color);
        fillPaint.setAlpha(26);
        securityColor = color;

        if (tintedBitmap != null) {
            tintedBitmap = createTintedIcon(0.744f, R.drawable.i9, ColorUtils.blendColor(
                    securityColor, 26, getResources().getColor(R.color.pn)));
        }
    }

    /**
     * Called by SweepEndListener after it has cleared running.
     */
    public interface OnArcAnimationEndListener {
        void onEnd();
    }

    /**
     * OutAnimationUpdateListener passes progress as the animator fraction from 0 to 1 each frame;
     * OutAnimationEndListener calls onOutAnimationEnd once when the animation finishes.
     */
    public interface OnOutAnimationListener {
        void onOutAnimationProgress(float progressFraction);

        void onOutAnimationEnd();
    }
}
