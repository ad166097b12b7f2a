/*
 * Draws a star bitmap centred in a square, scaled by a caller-set factor, with four optional
 * round-capped lines. onMeasure derives all geometry from the measured width alone. onDraw loads
 * the bitmap on its first call and draws it around the centre. As onMeasure sets them, each line's
 * start equals its end, so with round caps each line paints a dot at one of the four quarter
 * points.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public class StarView extends View {
    public Bitmap starBitmap;
    public Paint paint;
    /**
     * Left at its default of 0 until a caller sets it, so the star is drawn at zero size until
     * then.
     */
    public float scale;

    public PointF startPointA;
    public PointF endPointA;
    public PointF startPointB;
    public PointF endPointB;
    public PointF startPointC;
    public PointF endPointC;
    public PointF startPointD;
    public PointF endPointD;
    public int innerSize;
    public int viewSize;
    public boolean linesHidden = false;

    public StarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!linesHidden) {
            canvas.drawLine(startPointA.x, startPointA.y, endPointA.x, endPointA.y, paint);
            canvas.drawLine(startPointB.x, startPointB.y, endPointB.x, endPointB.y, paint);
            canvas.drawLine(startPointC.x, startPointC.y, endPointC.x, endPointC.y, paint);
            canvas.drawLine(startPointD.x, startPointD.y, endPointD.x, endPointD.y, paint);
        }
        // Loaded only once, so the bitmap keeps the innerSize of the first draw even if the view
        // is measured again.
        if (starBitmap == null) {
            starBitmap = DimensionUtils.loadBitmap(getContext(), R.drawable.svg_star, innerSize, innerSize);
        }
        canvas.save();
        // Both axes use viewSize because the view is treated as square; a 200px width moves the
        // origin to (100, 100).
        canvas.translate(viewSize / 2, viewSize / 2);
        canvas.scale(scale, scale);
        // Offsetting by half the bitmap size centres it on the origin, so scaling grows it about
        // the view's centre; innerSize 150 gives -75.
        canvas.drawBitmap(starBitmap, -innerSize / 2, -innerSize / 2, paint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width counts. For 200px, innerSize is 150, the stroke is 12px, and the points
        // sit at 50 and 150.
        viewSize = View.MeasureSpec.getSize(widthMeasureSpec);
        innerSize = (int) (viewSize * 0.75); // 75%占比
        paint.setStrokeWidth(viewSize * 0.06f); // 线宽度，6%占比
        startPointA.set(viewSize * 0.25f, viewSize * 0.25f);
        endPointA.set(viewSize * 0.25f, viewSize * 0.25f);
        startPointB.set(viewSize * 0.25f, viewSize * 0.75f);
        endPointB.set(viewSize * 0.25f, viewSize * 0.75f);
        startPointC.set(viewSize * 0.75f, viewSize * 0.25f);
        endPointC.set(viewSize * 0.75f, viewSize * 0.25f);
        startPointD.set(viewSize * 0.75f, viewSize * 0.75f);
        endPointD.set(viewSize * 0.75f, viewSize * 0.75f);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Called from both constructors, so the paint and points exist before the first onMeasure
     * writes into them.
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.point_level_yellow_normal));
        paint.setStrokeCap(Paint.Cap.ROUND);
        startPointA = new PointF();
        endPointA = new PointF();
        startPointB = new PointF();
        endPointB = new PointF();
        startPointC = new PointF();
        endPointC = new PointF();
        startPointD = new PointF();
        endPointD = new PointF();
    }
}
