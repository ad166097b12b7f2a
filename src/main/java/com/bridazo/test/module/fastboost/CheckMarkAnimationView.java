/*
 * Draws a check mark as a stroked path whose drawn length follows a progress value from 0 to 1.
 * setProgress rebuilds the path from the view's current size and invalidates, and onDraw only
 * strokes that stored path with the paint set up in initPaint.
 */
package com.bridazo.test.module.fastboost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

public class CheckMarkAnimationView extends View {
    public Paint paint = new Paint();
    public Path path = new Path();
    public float progress = 0;
    public float tailProgress = 0;

    public CheckMarkAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CheckMarkAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        float density = getResources().getDisplayMetrics().density;
        // The stroke is 3 dp converted to pixels, so it keeps the same physical thickness on every
        // screen density.
        paint.setStrokeWidth(density * 3);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    /**
     * Points are fractions of width and height, so the view must already be laid out; after a size
     * change the old path stays until the next call.
     */
    public void setProgress(@FloatRange(from = 0, to = 1) float progress) {
        this.progress = progress;
        path.reset();
        path.moveTo(getWidth() * 0.2769231f, getHeight() * 0.5153846f);
        // Up to a progress of 0.36363637 part of the short stroke is drawn; above it the short
        // stroke is complete and the rest of the range drives the long one. For progress 0.5,
        // tailProgress = (0.5 - 0.36363637) / 0.6363636 ≈ 0.214, so the end point is at about
        // (0.480w, 0.604h).
        if (this.progress > 0.36363637f) {
            tailProgress = (this.progress - 0.36363637f) / 0.6363636f;
            path.lineTo(getWidth() * 0.41538462f, getHeight() * 0.6615385f);
            path.lineTo(getWidth() * (0.41538462f + 0.29999998f * tailProgress),
                    getHeight() * (0.6615385f - 0.26923078f * tailProgress));
        } else {
            // At tailProgress 1 this end point equals the corner used in the other branch, so the
            // line grows without a jump at the switch.
            tailProgress = this.progress / 0.36363637f;
            path.lineTo(getWidth() * (0.2769231f + 0.13846153f * tailProgress),
                    getHeight() * (0.5153846f + 0.14615387f * tailProgress));
        }
        invalidate();
    }
}
