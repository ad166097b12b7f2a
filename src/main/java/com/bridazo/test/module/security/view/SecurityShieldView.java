/*
 * Draws a shield from prerendered vector bitmaps, with an animated highlight composited onto it.
 * onSizeChanged builds the bitmaps once at the first size and resets four rectangles. onDraw
 * always draws the base bitmap. While animating is set, it also composites the overlay with a
 * moving mask, and after 65% of progress it adds a leaf and a ring that fade in and slide into
 * place. ProgressUpdateListener writes progress and shiftBounds and triggers each redraw.
 */
package com.bridazo.test.module.security.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.core.DimensUtils;
import com.drabevik.max.cn.R;

public class SecurityShieldView extends View {
    /**
     * Package-private so ProgressUpdateListener can read the size when it computes shiftBounds.
     */
    int viewWidth;
    int viewHeight;
    /**
     * With SRC_IN the drawn source is kept only where the layer below is opaque; the result alpha
     * is source alpha times destination alpha.
     */
    private PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private Bitmap baseBitmap;
    private Bitmap overlayBitmap;
    private Bitmap maskBitmap;
    private Bitmap leafBitmap;
    private Bitmap ringBitmap;
    private Paint paint;
    private RectF canvasBounds;
    /**
     * Its position changes every frame through ProgressUpdateListener.
     */
    RectF shiftBounds;
    private RectF smallBounds;
    private RectF ringBounds;
    /**
     * Animator fraction from 0 to 1; the leaf and ring stages use only the part above 0.65.
     */
    float progress;
    /**
     * Only read here; it gates everything drawn after the base bitmap.
     */
    public boolean animating;

    public SecurityShieldView(Context context) {
        super(context);
        initPaints();
    }

    public SecurityShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SecurityShieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvasBounds = new RectF();
        shiftBounds = new RectF();
        smallBounds = new RectF();
        ringBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // baseBitmap is created in onSizeChanged, so drawing relies on that having run first.
        canvas.drawBitmap(baseBitmap, null, canvasBounds, paint);

        if (animating) {
            // An offscreen layer confines the SRC_IN blend to the overlay drawn inside it, so the
            // base bitmap below is untouched. restoreToCount then merges the result onto the
            // canvas.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);

            canvas.drawBitmap(overlayBitmap, null, canvasBounds, paint);
            paint.setXfermode(srcInMode);
            // Inside shiftBounds the overlay pixels are replaced by mask pixels, kept only where
            // the overlay is opaque; outside that rectangle the overlay stays as drawn.
            canvas.drawBitmap(maskBitmap, null, shiftBounds, paint);
            // Resets the blend mode so later draws on the shared paint use normal blending.
            paint.setXfermode(null);

            canvas.restoreToCount(saved);

            // In the last 35% of progress the leaf and ring fade in and slide back. At 0.65 alpha
            // is 0 and dx is 0.036w; at 0.825 alpha is 0.5 and dx is 0.018w; at 1 alpha is 1 and
            // dx is 0.
            if (progress > 0.65) {
                float dx = viewWidth * 0.036f * (1 - progress) / 0.35f;
                float dy = viewHeight * 0.036f * (1 - progress) / 0.35f;
                float alpha = (progress - 0.65f) / 0.35f;
                saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(overlayBitmap, null, canvasBounds, paint);
                paint.setXfermode(srcInMode);
                paint.setAlpha((int) (alpha * 255));
                // Placed at the top-left, 0.5w wide and 0.785w tall to match leafBitmap, shifted
                // toward the bottom-right by dx and dy.
                smallBounds.set(dx, dy, viewWidth * 0.5f + dx, viewWidth * 0.5f * 1.57f + dy);
                canvas.drawBitmap(leafBitmap, null, smallBounds, paint);
                paint.setXfermode(null);
                // Restores full opacity so the next draw with the shared paint is not faded.
                paint.setAlpha(0xFF);
                canvas.restoreToCount(saved);

                // The larger factor, 0.046 instead of 0.036, makes the ring travel farther than
                // the leaf over the same stretch of progress.
                dx = viewWidth * 0.046f * (1 - progress) / 0.35f;
                dy = viewHeight * 0.046f * (1 - progress) / 0.35f;
                alpha = (progress - 0.65f) / 0.35f;
                saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(overlayBitmap, null, canvasBounds, paint);
                paint.setXfermode(srcInMode);
                paint.setAlpha((int) (alpha * 255));
                // Its top-left sits 35% of the size above and left of the view; it is w wide and
                // 1.3375w tall to match ringBitmap, then offset by dx and dy.
                ringBounds.set(-viewWidth * 0.35f + dx, -viewHeight * 0.35f + dy,
                        viewWidth * 0.65f + dx, -viewHeight * 0.35f + viewWidth * 1.3375f + dy);
                canvas.drawBitmap(ringBitmap, null, ringBounds, paint);
                paint.setXfermode(null);
                paint.setAlpha(0xFF);
                canvas.restoreToCount(saved);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        if (baseBitmap == null) {
            VectorDrawableCompat baseDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a47, null);
            if (baseDrawable != null) {
                baseBitmap = DimensUtils.createBitmap(baseDrawable, viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            }
        }

        if (overlayBitmap == null) {
            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.a48, null);
            if (drawable != null) {
                overlayBitmap = DimensUtils.createBitmap(drawable, viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            }
        }

        if (maskBitmap == null) {
            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.a0p, null);
            if (drawable != null) {
                // 1.2w by 1.2756w, the same size ProgressUpdateListener keeps for shiftBounds.
                maskBitmap = DimensUtils.createBitmap(drawable, (int) (viewWidth * 1.2), (int) (viewWidth * 1.2 * 1.063), Bitmap.Config.ARGB_8888);
            }
        }

        if (leafBitmap == null) {
            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.a37, null);
            if (drawable != null) {
                leafBitmap = DimensUtils.createBitmap(drawable, (int) (viewWidth * 0.5), (int) (viewWidth * 0.5 * 1.57), Bitmap.Config.ARGB_8888);
            }
        }

        if (ringBitmap == null) {
            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.a4e, null);
            if (drawable != null) {
                ringBitmap = DimensUtils.createBitmap(drawable, viewWidth, (int) (viewWidth * 1.3375), Bitmap.Config.ARGB_8888);
            }
        }

        canvasBounds.set(0, 0, viewWidth, viewHeight);
        // Starts just past the bottom-right corner, the same place ProgressUpdateListener computes
        // for progress 0.
        shiftBounds.set(viewWidth, viewHeight, viewWidth * 2.2f, viewHeight + viewWidth * 1.2f * 1.063f);
        smallBounds.set(0, 0, viewWidth * 0.5f, viewWidth * 0.5f * 1.57f);
        ringBounds.set(-viewWidth * 0.35f, -viewHeight * 0.35f, viewWidth * 0.65f, -viewHeight * 0.35f + viewWidth * 1.3375f);
    }
}
