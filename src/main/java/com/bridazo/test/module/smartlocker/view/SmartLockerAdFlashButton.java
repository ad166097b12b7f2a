package com.bridazo.test.module.smartlocker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public class SmartLockerAdFlashButton extends AppCompatButton {
    public boolean flashScheduled = false;
    public int flashCount = 0;
    public Paint flashPaint;
    public Bitmap flashBitmap;
    public float flashX;
    public float flashRestart;

    public ValueAnimator flashAnimator;

    public SmartLockerAdFlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlash(context);
    }

    public SmartLockerAdFlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFlash(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(flashBitmap, flashX, 0, flashPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0) {
            return;
        }
        if (w <= DimensionUtils.getScreenWidth() && h <= DimensionUtils.dpToPx(100)) {
            float wScale = h / (float) flashBitmap.getHeight();
            if (wScale > 5) {
                return;
            }
            flashBitmap = DimensionUtils.scaleBitmap(flashBitmap, (int) (flashBitmap.getWidth() * wScale), h);
            flashRestart = w + flashBitmap.getWidth() * 2;
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView != this) {
            return;
        }
        if (visibility == View.VISIBLE && !flashScheduled) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startFlashAnimation();
                }
            }, 600);
            flashScheduled = true;
        } else if (visibility != View.VISIBLE && flashAnimator != null) {
            flashAnimator.removeAllListeners();
            flashAnimator.cancel();
            flashAnimator = null;
        }
    }

    public final void initFlash(Context context) {
        flashBitmap = DimensionUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.new_flash_bg));
        flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        flashPaint.setAlpha(153); // 60%
        flashX = -flashBitmap.getWidth();
    }

    public final void startFlashAnimation() {
        flashAnimator = ValueAnimator.ofFloat(0, 1);
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                flashX = -flashBitmap.getWidth() + valueAnimator.getAnimatedFraction() * flashRestart;
                invalidate();
            }
        });
        flashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (flashCount < 1) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startFlashAnimation();
                        }
                    }, 300);
                    flashCount += 1;
                }
            }
        });
        flashAnimator.setDuration(650).setInterpolator(new LinearInterpolator());
        flashAnimator.start();
    }
}
