/*
 * Button that, when a remote-config flag is on, sweeps a flash bitmap from left to right across
 * itself. initFlash loads the bitmap, parks two copies just off the left edge and reads the flag.
 * onSizeChanged scales the bitmap to the button height and sets the sweep distance. On first
 * becoming visible, startFlashAnimation runs after 600 ms and moves the two copies. One is drawn
 * semi-transparent and one at full opacity, and onDraw paints both over the button. Hiding the
 * view cancels both animators, and the end of the second sweep may schedule one more run.
 */
package com.bridazo.test.module.donepage.view;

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
import com.drabevik.max.core.RemoteConfig;
import com.bridazo.test.R;

/**
 * 带有一个从左到右的动态光带的按钮。
 * <p>
 * 根据远程配置控制是否开启动态光带。
 */
public class AdFlashButton extends AppCompatButton {
    /**
     * Set as soon as the first start is posted and never cleared, so later visibility changes do
     * not post again.
     */
    public boolean hasStarted;
    public boolean enabledByConfig;

    /**
     * X offsets of the two bitmap copies; the starting value of minus the bitmap width puts each
     * copy fully left of the view.
     */
    public float flashLeft, flashRight;
    public Paint flashPaint;
    public Paint highlightPaint;
    public Bitmap flashBitmap;
    /**
     * Total travel of a sweep. It stays 0 until a size is accepted, and a sweep then does not
     * move.
     */
    public float flashStep;

    public ValueAnimator repeatAnimator;
    public ValueAnimator flashAnimator;
    /**
     * Starts at 0 and is only incremented, so the end listener posts at most one extra run per
     * instance and the sweep pair runs at most twice.
     */
    public int repeatCount = 0;

    public AdFlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlash(context);
    }

    public AdFlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFlash(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The flash copies are drawn after the normal button content, so they lie on top of it.
        super.onDraw(canvas);
        //绘制bg
        canvas.drawBitmap(flashBitmap, flashLeft, 0, flashPaint);
        //绘制高亮edge
        canvas.drawBitmap(flashBitmap, flashRight, 0, highlightPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // Sizes wider than the screen or taller than 100 dp are ignored; the bitmap and flashStep
        // keep their previous values.
        if (w > DimensionUtils.getScreenWidth() || h > DimensionUtils.dpToPx(100)) {
            // 过滤尺寸异常的情况
            return;
        }
        // Scales relative to the current bitmap, which is replaced below. For example, a 20 px
        // high bitmap and h = 60 give a scale of 3, and the width is multiplied by the same
        // factor.
        float scaleSize = h / (float) flashBitmap.getHeight();
        if (scaleSize > 5) {
            // 缩放比例过大时不缩放
            return;
        }
        flashBitmap = DimensionUtils.scaleBitmap(flashBitmap, (int)(flashBitmap.getWidth() * scaleSize), h);
        // Copies start at minus the bitmap width, so adding w plus twice the width ends them at w
        // plus the width, fully past the right edge. For example, w = 300 and width 40 give 380,
        // from -40 to 340.
        flashStep = w + flashBitmap.getWidth() * 2;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires for ancestor visibility changes; only this view's own changes
        // are handled.
        if (changedView != this) {
            return;
        }
        if (visibility == View.VISIBLE && !hasStarted && enabledByConfig) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startFlashAnimation();
                }
            }, 600);
            // Set immediately rather than when the delayed task runs, so repeated VISIBLE
            // callbacks within the 600 ms cannot post twice.
            hasStarted = true;
        } else if (visibility != View.VISIBLE) {
            if (flashAnimator != null) {
                // Listeners are removed before cancel because cancel also delivers onAnimationEnd,
                // which would otherwise post a restart from repeatAnimator's end listener.
                flashAnimator.removeAllListeners();
                flashAnimator.cancel();
                flashAnimator = null;
            }
            if (repeatAnimator != null) {
                repeatAnimator.removeAllListeners();
                repeatAnimator.cancel();
                repeatAnimator = null;
            }
        }
    }

    public final void initFlash(Context context) {
        flashBitmap = DimensionUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.new_flash_bg));
        flashLeft = -flashBitmap.getWidth();
        flashRight = -flashBitmap.getWidth();

        flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 153 out of 255 is about 60% opacity; highlightPaint keeps full opacity.
        flashPaint.setAlpha(153);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The default is false, so without a remote value no sweep ever starts.
        enabledByConfig = RemoteConfig.getBoolean("topic-760hqa767", "boostdone_button_ifopen", false);
    }

    /**
     * One call runs two sweeps. The first takes 0–600 ms and moves flashLeft; the second takes
     * 480–920 ms and moves flashRight, so they overlap for 120 ms.
     */
    public final void startFlashAnimation() {
        // Each call builds new animators and replaces the fields, so cancellation in
        // onVisibilityChanged always reaches the latest pair.
        flashAnimator = ValueAnimator.ofFloat(0f, 1f);
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // With linear timing, the fraction 0 to 1 maps flashLeft from minus the bitmap
                // width to that value plus flashStep.
                flashLeft = -flashBitmap.getWidth() + flashStep * fraction;
                invalidate();
            }
        });
        flashAnimator.setDuration(600).setInterpolator(new LinearInterpolator());

        repeatAnimator = ValueAnimator.ofFloat(0f, 1f);
        repeatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                flashRight = -flashBitmap.getWidth() + flashStep * fraction;
                invalidate();
            }
        });
        repeatAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (repeatCount < 1) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startFlashAnimation();
                        }
                    }, 300);
                    repeatCount++;
                }
            }
        });
        repeatAnimator.setStartDelay(480);
        repeatAnimator.setDuration(440).setInterpolator(new LinearInterpolator());

        flashAnimator.start();
        repeatAnimator.start();
    }
}
