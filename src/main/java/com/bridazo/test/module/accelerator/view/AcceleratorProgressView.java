/*
 * Draws a circular progress gauge: the acc_progress bitmap is stretched over the whole view, and a
 * dark pie wedge is painted over the part of the track not yet reached. onSizeChanged fills bounds
 * and loads the bitmap once. setProgress clamps the value and calls invalidate, so onDraw repaints
 * with the new wedge. onDraw reads bounds and bitmap, and both are first set by onSizeChanged.
 */
package com.bridazo.test.module.accelerator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public class AcceleratorProgressView extends View {

    public Bitmap bitmap;
    public Paint paint;
    public RectF bounds;
    public int progress;

    public AcceleratorProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AcceleratorProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public int getProgress() {
        return progress;
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#19224F"));
    }

    @Override   // View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, null, bounds, paint);
        // The wedge starts at 55 degrees and sweeps counterclockwise over the unreached share of a
        // 290-degree track: progress 0 gives -290, 50 gives -145, and 100 gives 0, so nothing is
        // covered.
        canvas.drawArc(bounds, 55, -290F * (1 - progress / 100F), true, paint);
    }

    @Override   // View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
        // The bitmap is created only on the first size change; later resizes just replace bounds,
        // and drawBitmap with a null source rect scales the bitmap into them.
        if (bitmap == null) {
            Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.acc_progress);
            bitmap = DimensionUtils.drawableToBitmap(drawable);
        }
    }

    /**
     * Set a progress.
     *
     * @param progress 0~100
     */
    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        invalidate();
    }
}
