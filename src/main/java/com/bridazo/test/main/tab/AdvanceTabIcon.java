/*
 * Draws a tab icon from two vector layers and can also produce a one-piece bitmap of it. The
 * constructor rasterizes both layers once. setColor tints them and records the colour.
 * getCompleteBitmap rasterizes a separate full icon on each call and tints it only after setColor
 * has run.
 */
package com.bridazo.test.main.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;

import com.drabevik.max.cn.ResourceStrings;
import com.bridazo.test.R;

public class AdvanceTabIcon extends TabIcon{

    private Matrix matrix1;
    private Matrix matrix2;
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;

    /**
     * Color last passed to setColor. getCompleteBitmap tints only when tintSet is true.
     */
    private int tintColor=-1;
    /**
     * Set by the first setColor call. tintColor alone cannot mark "unset", because -1 is itself a
     * valid colour, opaque white.
     */
    private boolean tintSet;
    private Bitmap bitmap1;
    private Bitmap bitmap2;

    public AdvanceTabIcon(Context c, AttributeSet attrs) {
        super(c, attrs);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix1=new Matrix();
        matrix2=new Matrix();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmap1 = ResourceStrings.drawableToBitmap((VectorDrawableCompat.create(getResources(), R.drawable.advance_icon1,null)));
        bitmap2 = ResourceStrings.drawableToBitmap((VectorDrawableCompat.create(getResources(), R.drawable.advance_icon2,null)));
    }

    /**
     * Builds a new bitmap on each call from a separate full-icon drawable, not from bitmap1 or
     * bitmap2, so layer tinting does not build up in the result.
     */
    @Override
    public Bitmap getCompleteBitmap() {
        Bitmap srcBitmap = ResourceStrings.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.advance_icon,null));
        return tintSet ?ResourceStrings.tintBitmap(srcBitmap, tintColor) : srcBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filter turns on anti-aliasing and bitmap filtering for both draws. The second layer
        // is drawn over the first, each placed by its own matrix.
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(bitmap1,matrix1,paint);
        canvas.drawBitmap(bitmap2,matrix2,paint);

    }

    /**
     * Each call tints the layer bitmaps as they currently are, including ones tinted before, and
     * stores the colour for later getCompleteBitmap calls.
     */
    @Override
    public void setColor(int color) {
        tintColor = color;
        tintSet = true;
        bitmap1 = ResourceStrings.tintBitmap(bitmap1, color);
        bitmap2 = ResourceStrings.tintBitmap(bitmap2, color);
        paint.setColor(color);
    }
}
