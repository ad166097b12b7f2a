/*
 * Draws the clean tab icon from two rasterized vector layers and supplies a one-piece version on
 * demand. The constructor rasterizes both layers. setColor tints them and records the colour.
 * getCompleteBitmap rasterizes the full icon on each call and tints it only once setColor has run.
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

public class JunkTabIcon extends TabIcon {
    /**
     * -1 means no color has been set yet. The complete bitmap is tinted only once a color
     * has been set.
     */
    private int tintColor=-1;
    /**
     * Set by the first setColor. tintColor alone cannot show "unset", because -1 is also opaque
     * white.
     */
    private boolean tintSet;
    private Matrix matrix1;
    private Matrix matrix2;
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;

    private Bitmap bitmap1;
    private Bitmap bitmap2;

    public JunkTabIcon(Context c, AttributeSet attrs) {
        super(c, attrs);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix1 = new Matrix();
        matrix2 = new Matrix();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmap1 = ResourceStrings.drawableToBitmap(VectorDrawableCompat.create(getResources(),R.drawable.ic_tab_clean1,null));
        bitmap2 = ResourceStrings.drawableToBitmap(VectorDrawableCompat.create(getResources(),R.drawable.ic_tab_clean2,null));
    }

    /**
     * A new bitmap from the full-icon drawable on each call, untouched by the tinting of the layer
     * bitmaps.
     */
    @Override
    public Bitmap getCompleteBitmap() {
        Bitmap newBitmap = ResourceStrings.drawableToBitmap(VectorDrawableCompat.create(getResources(),
                R.drawable.ic_tab_clean,null));
        return tintSet ?ResourceStrings.tintBitmap(newBitmap, tintColor) : newBitmap;
    }

    /**
     * The filter turns on anti-aliasing and bitmap filtering. The second layer is drawn over the
     * first, each placed by its own matrix.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(bitmap1,matrix1,paint);
        canvas.drawBitmap(bitmap2,matrix2,paint);
    }

    /**
     * Tints the layer bitmaps as they currently are on each call, and stores the colour for later
     * complete bitmaps.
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
