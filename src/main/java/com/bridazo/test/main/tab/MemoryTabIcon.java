/*
 * Draws the boost tab icon from three rasterized vector layers, one of which serves only as a
 * cutter. onDraw punches the first layer's shape out of the third inside an offscreen layer, then
 * draws the second layer on top. setColor tints only the two layers that stay visible.
 * getCompleteBitmap returns the full icon, tinted once a colour has been set.
 */
package com.bridazo.test.main.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;

import com.drabevik.max.cn.ResourceStrings;
import com.bridazo.test.R;

public class MemoryTabIcon extends TabIcon {
    private int color=-1;
    /**
     * True after the first setColor. It is needed because color's starting value -1 is also opaque
     * white.
     */
    private boolean tintSet;
    private Paint paint;
    private Matrix matrix1;
    private Matrix matrix2;
    private PaintFlagsDrawFilter drawFilter;
    private PorterDuffXfermode xfermode;
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;

    public MemoryTabIcon(Context c, AttributeSet attrs) {
        super(c, attrs);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix1=new Matrix();
        matrix2=new Matrix();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        bitmap1 = ResourceStrings.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.ic_tab_boost1,null));
        bitmap2 = ResourceStrings.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.ic_tab_boost2,null));
        bitmap3 = ResourceStrings.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.ic_tab_boost3,null));
    }

    @Override
    public Bitmap getCompleteBitmap() {
        Bitmap bitmap=ResourceStrings.drawableToBitmap(VectorDrawableCompat.create(getResources(),R.drawable.ic_tab_boost,null));
        return tintSet ?ResourceStrings.tintBitmap(bitmap, color):bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // The offscreen layer confines DST_OUT to bitmap3's pixels, so it cannot erase what is
        // already drawn on the view beneath the icon.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bitmap3, matrix2, paint);
        paint.setXfermode(xfermode);
        // DST_OUT removes bitmap3 wherever bitmap1 is opaque, using bitmap1's alpha only.
        canvas.drawBitmap(bitmap1, matrix1, paint);
        // Cleared before the layer is restored and before the last draw, so bitmap2 is drawn
        // normally on top.
        paint.setXfermode(null);
        canvas.restoreToCount(layerId);
        canvas.drawBitmap(bitmap2, matrix1, paint);
    }

    /**
     * bitmap1 is not tinted, because under DST_OUT only its alpha matters.
     */
    @Override
    public void setColor(int color) {
        this.color = color;
        tintSet = true;
        bitmap2 = ResourceStrings.tintBitmap(bitmap2, color);
        bitmap3 = ResourceStrings.tintBitmap(bitmap3, color);
        paint.setColor(color);
    }
}
