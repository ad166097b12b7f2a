/*
 * Draws ten thin vertical streaks, each a stretched bitmap, falling through the view, with every
 * streak moved by its own ValueAnimator. onSizeChanged records the size, stops and discards old
 * streaks and builds new ones at random x positions and delays. resumeLines starts any streak not
 * marked started, and the end listener keeps restarting a streak while its repeating flag holds.
 * startAnimations posts a message that clears that flag, so each streak stops after its current
 * pass.
 */
package com.bridazo.test.module.dailynews.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class FlyLineView extends View {
    public Paint paint;
    public int lineWidth;
    public float viewHeight;
    public float viewWidth;
    public List<FlyLine> lines = new ArrayList<>();

    public int travelOffset;

    public Bitmap bitmap;

    public FlyLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmap();
    }

    public FlyLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmap();
    }

    public final void loadBitmap() {
        bitmap = DimensionUtils.drawableToBitmap(getResources().getDrawable(R.drawable.daily_news_refresh_line));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (FlyLine line : lines) {
            canvas.drawBitmap(bitmap, null, line.rect, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The offset is both the streak length and how far above the top it starts. Example: a 600
        // px tall view gives 500, so a streak runs from -500 to 600 and is hidden at both ends of
        // the pass.
        travelOffset = (int) (viewHeight / 1.2f);
        lineWidth = 3;
        paint = new Paint();
        paint.setAntiAlias(true);
        // The animators capture the old height and offset when built, so they are cancelled and
        // rebuilt here; without cancelling, old animators would keep restarting and invalidating.
        cancelLines();
        lines.clear();
        createLines();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelLines();
        super.onDetachedFromWindow();
    }

    /**
     * repeating is cleared before cancel because cancel also fires onAnimationEnd, which would
     * otherwise start the animator again.
     */
    private void cancelLines() {
        for (FlyLine line : lines) {
            line.repeating = false;
            line.animator.cancel();
        }
    }

    /**
     * Streaks already marked started are skipped, so calling this again does not restart running
     * streaks.
     */
    public void resumeLines() {
        for (FlyLine line : lines) {
            if (!line.started) {
                line.resetAndStart();
            }
        }
    }

    public void startAnimations() {
        for (FlyLine line : lines) {
            line.postStop();
        }
    }

    public final void createLines() {
        for (int i = 0; i < 10; i++) {
            FlyLine line = new FlyLine();
            // Random delays of 0 to 300 ms and random x positions across the width keep the
            // streaks out of step.
            line.startDelay = (long) (Math.random() * 300);
            line.startX = (int) (Math.random() * viewWidth);
            line.createAnimator();
            lines.add(line);
        }
    }

    public class FlyLine {

        public int startX;

        public RectF rect = new RectF();

        public ValueAnimator animator;

        public boolean repeating = true;

        public long startDelay;

        public boolean started = false;

        // Stops the animation from repeating once the current run ends.
        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (1 == msg.what) {
                    repeating = false;
                }
            }
        };

        /**
         * started is set at once while repeating is cleared later on the handler's thread, and the
         * current pass is still allowed to finish.
         */
        public final void postStop() {
            started = true;
            handler.sendEmptyMessage(1);
        }

        public final void createAnimator() {
            animator = ValueAnimator.ofFloat(-travelOffset, viewHeight);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restarting from the end listener makes the loop, and the start delay applies
                    // again before each pass.
                    if (repeating) {
                        animator.start();
                    } else {
                        started = false;
                    }
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newTop = (Float) animation.getAnimatedValue();

                    // The rect is lineWidth (3 px) wide and travelOffset tall, its top following
                    // the animated value.
                    rect.set(startX, newTop, startX + lineWidth, newTop + travelOffset);

                    invalidate();
                }
            });
            animator.setStartDelay(startDelay);
            animator.setDuration(300L);
        }

        public final void resetAndStart() {
            // repeating is set again here to undo any earlier stop request before the loop
            // restarts.
            started = true;
            repeating = true;
            animator.start();
        }
    }
}
