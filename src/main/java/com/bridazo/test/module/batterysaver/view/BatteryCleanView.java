/*
 * Draws a filled disc, darkens part of it with a translucent diagonal shadow band, and outlines it
 * with a white ring. onDraw draws into an offscreen layer in a fixed order: disc, then the shadow
 * polygon, then the outline. Because the shadow uses SRC_ATOP, it only lands on pixels the disc
 * already covered. The paints are built once in initPaints. setBackgroundPaintColor and
 * setShadowAlphaRatio change those paints and then request a redraw.
 */
package com.bridazo.test.module.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public class BatteryCleanView extends View {

    /**
     * Also used to pull the outline radius inward by half its width.
     */
    public static final int strokeWidth = DimensionUtils.dp(4);

    public Paint backgroundPaint;
    public Paint shadowPaint;
    public Paint strokePaint;

    public Path path = new Path();

    public BatteryCleanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BatteryCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below API 19 the view is switched to a software layer; from KITKAT on the default
            // layer type is kept.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.battery_background));
        backgroundPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.argb(204, 255, 255, 255));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.argb(25,0,0,0));
        // SRC_ATOP keeps only the parts of the shadow that fall on existing pixels, which clips
        // the band to the disc.
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The layer starts transparent and holds only the disc, so SRC_ATOP tests against the disc
        // rather than whatever lies behind the view.
        canvas.saveLayer(0,0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, backgroundPaint);

        path.reset();
        // Points are fractions of the view size; in a 100×100 view the polygon runs (35,79),
        // (56,100), (100,100), (100,55), (65,20), (62,76).
        path.moveTo(0.35f * getWidth(), 0.79f * getHeight());
        path.lineTo(0.35f * getWidth() + 0.21f * getHeight(), getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), 0.19999999f * getHeight() + 0.35f * getWidth());
        path.lineTo(0.65f * getWidth(), 0.19999999f * getHeight());
        path.lineTo(0.62f * getWidth(), 0.76000005f * getHeight());
        path.close();
        canvas.drawPath(path, shadowPaint);

        // A stroke is centred on its path, so with an 8 px stroke the radius is w/2 − 4 and the
        // outer edge lands exactly on the view edge.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - strokeWidth / 2f, strokePaint);
    }

    public void setBackgroundPaintColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setShadowAlphaRatio(float ratio) {
        // Alpha is ratio × 10% of 255: ratio 1 gives (int)25.5 = 25, the initial value, and ratio
        // 0.5 gives 12.
        shadowPaint.setColor(Color.argb((int)(ratio * 0.1f * 255), 0,0,0));
        invalidate();
    }
}
