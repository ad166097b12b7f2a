package com.bridazo.test.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cn.ResourceStrings;
import com.bridazo.test.R;

/**
 * Animated ring view for Junk Clean button.
 */

@SuppressWarnings("unused")
public class MainCircleView extends View {

    /**
     * Draws one stroked circle whose size, width and opacity all follow fraction (0 to 1).
     */
    private Paint paint;
    private float maxRadius;
    private int viewWidth;
    private int viewHeight;
    private float minStrokeWidth;
    private float maxStrokeWidth;
    /**
     * Starts at 1, where the ring is fully transparent, so nothing shows until an animator sets a
     * lower value.
     */
    private float fraction = 1;

    public MainCircleView(Context context) {
        super(context);

        initPaint(context);
    }

    public MainCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint(context);
    }

    public MainCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.white_primary));

        minStrokeWidth = ResourceStrings.dpToPx(context, 1f);
        maxStrokeWidth = ResourceStrings.dpToPx(context, 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Alpha fades from 38 at fraction 0 ((int) 38.25) to 0 at fraction 1.
        paint.setAlpha((int) ((1 - fraction) * 255f * 0.15f));
        // The stroke thins from 2 dp at fraction 0 to 1 dp at fraction 1.
        paint.setStrokeWidth(maxStrokeWidth - fraction * (maxStrokeWidth - minStrokeWidth));

        // The radius grows from 64% to 100% of maxRadius. In a 500 px view that is 160 px up to
        // 250 px.
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, maxRadius * (0.64f + 0.36f * fraction), paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        // Half the smaller side, so the largest ring still fits inside a non-square view.
        maxRadius = Math.min(viewWidth, viewHeight) / 2f;
    }

    public void setFraction(float fraction) {
        // invalidate() is needed here, because onDraw reads fraction only when the view redraws.
        this.fraction = fraction;
        invalidate();
    }
}
