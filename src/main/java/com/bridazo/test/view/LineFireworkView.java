/*
 * Draws a firework burst: twelve groups of short rays, 30° apart around the centre, are drawn into
 * an offscreen bitmap, and onDraw reveals that bitmap only inside a ring whose inner and outer
 * edges move outward during the animation. onSizeChanged must run first, since it creates the
 * buffer canvas and shader that drawFrame and onDraw need. playAnimation drives each frame: it
 * redraws the rays for the current progress, updates innerEdge and outerEdge, and invalidates.
 * running gates both drawing and restarting.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.bridazo.test.R;

public class LineFireworkView extends View {
    public interface OnFinishListener {
        void onFinish();
    }

    public Paint linePaint = new Paint();
    public Paint ringPaint = new Paint();
    public Paint clearPaint = new Paint();
    public RectF ovalRect = new RectF();

    public boolean running;
    /**
     * Fraction of half the width between the centre and the ray start; onSizeChanged derives
     * radius from it.
     */
    public float ratio;

    public float spread;
    public float tailLength;
    public float strokeLength;
    public float gap;

    public float innerEdge;
    public float outerEdge;

    /**
     * Absolute x of the ray start on the horizontal axis, not a distance from the centre: ratio
     * 0.5 and width 200 give 150, i.e. 50 px right of centre.
     */
    public float radius;

    public Canvas bufferCanvas;
    public BitmapShader shader;

    public float sinAngle;
    public float cosAngle;

    public LineFireworkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineFireworkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Defaults below are dp values in pixels; at density 2 they give spread 20, stroke 20,
        // tail 16, gap 10 and a 2.4 px line.
        float density = context.getResources().getDisplayMetrics().density;

        float lineWidth = 1.2f * density;

        if (attrs == null) {
            ratio = 0.5f;
            spread = 10 * density;
            strokeLength = 10 * density;
            tailLength = 8 * density;
            gap = 5 * density;
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineFireworkView);
            lineWidth = a.getDimensionPixelSize(4, (int) lineWidth);
            ratio = a.getFloat(5, 0.5f);
            spread = a.getDimensionPixelSize(1, (int) (10 * density));
            strokeLength = a.getDimensionPixelSize(2,
                    (int) (10 * density));
            tailLength = a.getDimensionPixelSize(3,
                    (int) (8 * density));
            gap = a.getDimensionPixelSize(0,
                    (int) (5 * density));
            a.recycle();
        }

        // The third ray of each group leans 15° above the horizontal.
        sinAngle = (float) Math.sin(15 * Math.PI / 180);
        cosAngle = (float) Math.cos(15 * Math.PI / 180);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(0xfffff600);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.BLACK);

        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public final void drawFrame(float progress) {
        if (bufferCanvas == null) {
            return;
        }

        // Clears the buffer each frame so only the current ray positions remain.
        bufferCanvas.drawPaint(clearPaint);

        // Rays slide outward with progress: with width 200, radius 150 and the density-2 values,
        // innerStart moves from 104 at progress 0 to 168 at progress 1, each ray keeping a 20 px
        // stroke, 10 px gap and 16 px tail.
        float innerStart = radius
                - (strokeLength + gap + tailLength) * (1f - progress) + (spread - 2f) * progress;
        float innerStop = innerStart + strokeLength;
        float outerStart = innerStop + gap;
        float outerStop = outerStart + tailLength;

        float y = getHeight() / 2f;

        // The sloped ray ignores progress: it spans from radius + stroke + gap + tail onward by
        // spread, measured from the centre along the 15° line, here 96 to 116 px.
        float innerExtend = radius + strokeLength + gap + tailLength;
        float slopedStartX = (innerExtend - getWidth() / 2f) * cosAngle + getWidth() / 2f;
        float slopedStartY = getHeight() / 2f - (innerExtend - getWidth() / 2f) * sinAngle;
        float slopedStopX = (innerExtend + spread - getWidth() / 2f) * cosAngle + getWidth() / 2f;
        float slopedStopY = getHeight() / 2f
                - (innerExtend + spread - getWidth() / 2f) * sinAngle;

        for (int i = 0; i < 12; i++) {
            bufferCanvas.save();
            // Twelve rotations of 30° cover the full circle.
            bufferCanvas.rotate(30 * i, getWidth() / 2f, getHeight() / 2f);
            bufferCanvas.drawLine(innerStart, y, innerStop, y, linePaint);
            bufferCanvas.drawLine(outerStart, y, outerStop, y, linePaint);
            bufferCanvas.drawLine(slopedStartX, slopedStartY, slopedStopX, slopedStopY, linePaint);
            bufferCanvas.restore();
        }
        // The shader samples bufferBitmap at screen coordinates, so the rays just drawn show
        // inside the ring where they lie.
        ringPaint.setShader(shader);
    }

    public void playAnimation(final OnFinishListener listener, long startDelay) {
        if (running) {
            return;
        }

        running = true;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setDuration(760);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public AccelerateInterpolator accelerate = new AccelerateInterpolator();
            public DecelerateInterpolator decelerate = new DecelerateInterpolator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This value has already passed through FastOutSlowIn; the edges below apply a
                // second interpolator on top.
                float currentValue = (float) animation.getAnimatedValue();
                drawFrame(currentValue);

                float totalPath = strokeLength + gap + tailLength + spread;

                // The inner edge holds until 0.75, then (value - 0.75) * 4 maps the last quarter
                // to 0..1 and it accelerates out across totalPath.
                innerEdge = (currentValue < 0.75f)
                        ? (radius - getWidth() / 2f)
                        : (radius + accelerate.getInterpolation((currentValue - 0.75f) * 4) * totalPath
                        - getWidth() / 2f);

                // The outer edge moves at once and decelerates, so the band widens, then narrows;
                // with the example values both edges go from 50 to 116 px from the centre.
                outerEdge = radius + totalPath * decelerate.getInterpolation(currentValue)
                        - getWidth() / 2f;
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cleared before onFinish so the listener can start another playback.
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!running || bufferCanvas == null) {
            return;
        }

        // Mean of the two edges, used as the radius of the arc's centre line; the stroke width
        // equals the band, so the stroke spans innerEdge to outerEdge. Edges 50 and 116 give 83
        // with a 66 px stroke.
        float diameter = (innerEdge + outerEdge) / 2f;
        ovalRect.set(getWidth() / 2f - diameter, getHeight() / 2f - diameter, getWidth() / 2f + diameter, getHeight() / 2f + diameter);
        ringPaint.setStrokeWidth(outerEdge - innerEdge);
        canvas.drawArc(ovalRect, 0, 360, false, ringPaint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        if (0 < width && 0 < height) {
            // Example: width 200 and ratio 0.5 give radius 150, then innerEdge 50 and outerEdge 96
            // with the density-2 values.
            radius = (ratio + 1) * width / 2f;

            float diameter = radius - width / 2f;

            innerEdge = diameter;
            outerEdge = innerEdge + strokeLength + gap + tailLength;

            // Buffer matches the view size; MIRROR tiling only affects ring pixels beyond it.
            Bitmap bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(bufferBitmap);
            shader = new BitmapShader(bufferBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        }
    }
}
