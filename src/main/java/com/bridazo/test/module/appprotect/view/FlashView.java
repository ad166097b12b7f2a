/*
 * Draws a knife bitmap that slides horizontally across the view while its animator runs.
 * onSizeChanged builds a new 450 ms ValueAnimator for the current width, so the animator field
 * stays null until the view has been laid out, and only a started animator moves the bitmap. Each
 * frame moves offset from -bitmapWidth to the view width and redraws. onDraw paints the bitmap
 * only while the animation runs and finished is false. When the animation ends, the listener is
 * told unless finished has been set.
 */
package com.bridazo.test.module.appprotect.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public class FlashView extends View {
    public Paint paint;
    public Bitmap knifeBitmap;
    public float offset;
    public float bitmapWidth;
    public ValueAnimator animator;

    public boolean running;
    public boolean finished;
    public OnFinishListener finishListener;

    public FlashView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // If the bitmap cannot be loaded, bitmapWidth stays 0 and onDraw skips drawing.
        knifeBitmap = DimensionUtils.getBitmap(context, R.drawable.svg_flash_knife);
        if (knifeBitmap != null) {
            bitmapWidth = knifeBitmap.getWidth();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (running && knifeBitmap != null && !finished) {
            canvas.drawBitmap(knifeBitmap, offset, 0, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new animator replaces the old one on every size change, so the travel distance always
        // matches the current width.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fraction 0 puts the bitmap just off the left edge and fraction 1 puts its left
                // edge at w. For example, with w 300, bitmap width 60 and fraction 0.5, the offset
                // is -60 + 0.5 * 360 = 120.
                offset = -bitmapWidth + animation.getAnimatedFraction() * (w + bitmapWidth);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                running = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                // Setting finished before the end suppresses both the drawing and this callback.
                if (!finished) {
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            }
        });
        animator.setDuration(450);
    }

    public interface OnFinishListener {

        void onFinish();
    }
}
