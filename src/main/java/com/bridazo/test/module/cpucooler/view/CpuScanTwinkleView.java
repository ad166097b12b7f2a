/*
 * Draws an 8 by 8 grid of white squares whose opacities keep fading toward new random values.
 * startRefresh posts a runnable that calls startAnimation and reposts itself every 400 ms. Each
 * call moves the target opacities into the previous set, draws fresh random targets, and restarts
 * a 370 ms animator that blends alphas between the two sets and invalidates. onMeasure stores the
 * size that onDraw divides into cells, and stopRefresh removes the pending runnable.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bridazo.test.R;

public class CpuScanTwinkleView extends View {

    private Runnable refreshRunnable;

    private float width, height;
    /**
     * alphas holds what onDraw paints, while prevAlphas and nextAlphas are the start and end of
     * the current fade, all indexed [row][column].
     */
    int[][] alphas;
    int[][] prevAlphas;
    int[][] nextAlphas;

    private float margin;
    private float cellWidth;
    private float cellHeight;

    private Paint paint;

    private ValueAnimator animator;

    public CpuScanTwinkleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CpuScanTwinkleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Eight cells share the size left after seven gaps, e.g. width 400 and margin 8 give (400
        // - 56) / 8 = 43 px per cell.
        cellWidth = (width - margin * 7) / 8;
        cellHeight = (height - margin * 7) / 8;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                paint.setAlpha(alphas[i][j]);
                float left = j * (cellWidth + margin);
                float top = i * (cellHeight + margin);
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 8; j++) {
                            // Linear blend by the animated fraction, e.g. prev 100 and next 200 at
                            // 0.25 give 125.
                            alphas[i][j] = (int) (prevAlphas[i][j] + (nextAlphas[i][j] - prevAlphas[i][j]) * value);
                        }
                    }
                    invalidate();
                }
            });
            // On the first call nextAlphas is still all zero, so this extra rotation plus the one
            // below makes the first fade run between two random sets.
            rotateAlphas();
        }
        rotateAlphas();
        // Cancelling first stops a fade still in progress; 370 ms is shorter than the 400 ms
        // refresh period, so each fade normally completes before the next one starts.
        animator.cancel();
        animator.setDuration(370).start();
    }

    private void rotateAlphas() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                prevAlphas[i][j] = nextAlphas[i][j];
                // Targets fall between 0 and 234.
                nextAlphas[i][j] = (int) (235 * Math.random());
            }
        }
    }

    public void startRefresh() {
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    startAnimation();
                    // Reposting from inside run keeps the loop going until stopRefresh removes it;
                    // the runnable is built once so removeCallbacks can match it.
                    postDelayed(this, 400);
                }
            };
        }
        post(refreshRunnable);
    }

    public void stopRefresh() {
        removeCallbacks(refreshRunnable);
    }

    private void init(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.cpu_square_margin);
        alphas = new int[8][8];
        prevAlphas = new int[8][8];
        nextAlphas = new int[8][8];
        // Init rect paint
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }
}
