/*
 * Fills a white half-ellipse whose flat edge lies along the view's bottom. onSizeChanged caches
 * the size, and onDraw rebuilds the arc bounds from it on every draw.
 */
package com.bridazo.test.main.advancedpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SectorView extends View {

    private Paint paint;

    private RectF rect;

    private int width;

    private int height;

    public SectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    /**
     * The bounds are 130% of the width and twice the height, so the ellipse centre is at the
     * bottom middle and the 180 to 360 degree sweep is its upper half. For 200x100 px the rect is
     * -30..230 by 0..200, so both ends of the curve are cut off at the sides.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(-width * 0.15f, 0, width * 1.15f, height * 2);
        canvas.drawArc(rect, 180, 180, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }
}
