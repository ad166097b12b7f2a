/*
 * Draws the CPU tab icon: a cached, centred vector icon plus a filled shape with a flat top whose
 * bottom follows a circle, both in the current colour. onSizeChanged sizes everything from the
 * view height, builds the icon bitmap once and drops the old mask. onDraw draws the icon in one
 * layer. In a second layer it draws the rectangle and trims it with a cached circle mask using
 * DST_IN. A setColor call made before layout only records the colour, and onSizeChanged applies it
 * once the bitmap exists.
 */
package com.bridazo.test.main.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;

import com.drabevik.max.cn.ResourceStrings;
import com.bridazo.test.R;

public class CpuTabIcon extends TabIcon {

    // The ratio of the circle radius to the icon width
    private final static float RADIUS_RATIO = 0.17F;

    // The height ratio of the entire icon and icon container
    private final static float ICON_HEIGHT_RATIO = 0.75F;

    // The ratio of the width to the height of the icon
    private final static float ICON_HEIGHT_TO_WIDTH_RATIO = 0.6111F;

    // The offset of the rectangle bottom from the icon bottom, relative to the icon height
    private final static float RECT_BOTTOM_RATIO = 0.1845F;

    /**
     * Starts as the tab icon colour resource; onSizeChanged and getCompleteBitmap read it later.
     */
    private int color;
    private Paint iconPaint;
    private Paint maskPaint;
    private Paint rectPaint;
    private Bitmap iconBitmap;
    /**
     * Cached circle mask; it is null whenever it must be rebuilt for a new size.
     */
    private Bitmap maskBitmap;
    private Matrix matrix1;
    private Matrix matrix2;
    private PorterDuffXfermode xfermode;

    /**
     * Geometry in px, set by onSizeChanged. halfWidth is both the circle radius and half the
     * rectangle's width, and rectTop to rectBottom spans 1.2 radii.
     */
    private float rectBottom;
    private float rectTop;
    private float halfWidth;
    private int width;
    private int height;

    @SuppressWarnings("deprecation")
    public CpuTabIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        color = ResourceStrings.getColor(R.color.tab_icon_color);
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(getResources().getColor(R.color.white_100_transparent));
        maskPaint.setStyle(Paint.Style.FILL);
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(getResources().getColor(R.color.tab_icon_color));
        rectPaint.setStyle(Paint.Style.FILL);
        matrix1 = new Matrix();
        matrix2 = new Matrix();
    }

    @Override
    public Bitmap getCompleteBitmap() {
        // Copies the cached icon and tints the copy only when color is non-negative as an int.
        // iconBitmap must already have been built by onSizeChanged.
        Bitmap newBitmap = Bitmap.createBitmap(iconBitmap);
        return color >= 0 ?ResourceStrings.tintBitmap(newBitmap, color) : newBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.concat(matrix1);
        // Each saveLayer gives the draws that follow their own offscreen layer, so the DST_IN mask
        // trims only the rectangle and not the icon from the first layer.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(iconBitmap, 0, 0, iconPaint);
        canvas.restoreToCount(layerId);
        layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.concat(matrix2);
        canvas.drawRect(width * 0.5F - halfWidth, rectTop, width * 0.5F + halfWidth, rectBottom, rectPaint);
        // The mask is built on the first draw after each size change, from the width, height and
        // rectBottom at that time. The circle's bottom touches rectBottom, so masking leaves the bottom 1.2 radii of
        // the circle.
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(maskBitmap);
            maskCanvas.drawCircle(width / 2.0F, rectBottom - halfWidth, halfWidth, maskPaint);
        }
        // The xfermode is set only for the mask draw and cleared straight after, so maskPaint
        // paints normally when the mask is rebuilt on a later draw.
        maskPaint.setXfermode(xfermode);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        maskPaint.setXfermode(null);
        canvas.restoreToCount(layerId);
    }

    /**
     * Worked numbers for h=100: the icon is 75 high and about 45.83 wide, the radius is 45.83*0.17
     * ≈ 7.79, rectBottom = 87.5 - 13.84 ≈ 73.66, and rectTop ≈ 73.66 - 9.35 ≈ 64.31.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropped so that the next onDraw rebuilds the mask at the new size.
        maskBitmap = null;
        width = w;
        height = h;
        float originalIconHeight = height * ICON_HEIGHT_RATIO;
        float originalIconWidth = originalIconHeight * ICON_HEIGHT_TO_WIDTH_RATIO;
        // The icon bitmap is built only the first time; later size changes keep that first bitmap
        // and its size.
        if (iconBitmap == null) {
            iconBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(iconBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            // The icon is rasterized at its own size and then drawn centred on a full-view bitmap,
            // so onDraw can place it at 0,0.
            Bitmap srcBitmap = ResourceStrings.drawableToSizedBitmap(VectorDrawableCompat.create(getResources(), R.drawable.ic_tab_cpu, null), (int) originalIconWidth, (int) originalIconHeight);
            // If rasterizing fails, iconBitmap stays null and the setColor call below returns
            // early.
            if (srcBitmap == null) {
                iconBitmap = null;
            } else {
                canvas.drawBitmap(srcBitmap, width * 0.5F - srcBitmap.getWidth() * 0.5F, (height - srcBitmap.getHeight()) * 0.5F, paint);
            }
            // Applies the colour recorded earlier, by the constructor or by an early setColor, now
            // that a bitmap exists to tint.
            setColor(color);
        }
        halfWidth = originalIconWidth * RADIUS_RATIO;
        rectBottom = (height + originalIconHeight) * 0.5F - originalIconHeight * RECT_BOTTOM_RATIO;
        rectTop = halfWidth * -0.6F * 2 + rectBottom;
    }

    @Override
    public void setColor(int newColor) {
        color = newColor;
        // Before the first size change iconBitmap is null, so only the colour is kept; the paints
        // keep their old colour until then.
        if (iconBitmap == null || iconPaint == null || rectPaint == null) {
            return;
        }
        // Replaces the cached bitmap with a tinted one and gives both paints the same colour, so
        // the rectangle matches the icon.
        iconBitmap = ResourceStrings.tintBitmap(iconBitmap, newColor);
        iconPaint.setColor(newColor);
        rectPaint.setColor(newColor);
    }
}
