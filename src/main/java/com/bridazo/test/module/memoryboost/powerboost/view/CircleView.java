/*
 * Draws a single anti-aliased white ring centred in the view, sized from the smaller of its two
 * dimensions and recomputed whenever the size changes.
 */
package com.bridazo.test.module.memoryboost.powerboost.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private float viewWidth, viewHeight;
    private float circleDiameter;
    private Paint strokePaint;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * The stroke is 3.5% of the diameter, so it scales with the view.
     */
    private void updateStrokeWidth() {
        strokePaint.setStrokeWidth(circleDiameter * 0.035f);
    }

    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is 96.5% of half the diameter so that the stroke, which straddles the path,
        // stays inside the view. For a 200 px diameter the stroke is 7 px, the radius 96.5 and the
        // outer edge 96.5 + 3.5 = 100. Until onSizeChanged runs, all sizes are 0 and nothing
        // visible is drawn.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, circleDiameter * 0.965f / 2, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The smaller side decides the diameter, so a 300 x 200 view gets a 200 px ring centred at
        // (150, 100).
        circleDiameter = Math.min(viewWidth, viewHeight);
        updateStrokeWidth();
    }
}
