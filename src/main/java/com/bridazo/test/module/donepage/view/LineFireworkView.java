/*
 * Draws a short burst of twelve rays of line segments seen through a ring that first widens and
 * then closes. onSizeChanged creates an offscreen bitmap with its canvas and a BitmapShader on it,
 * and sets the ring radii. startFireworks runs one 760 ms animator. On each frame drawFrame clears
 * the bitmap and redraws the rays for that progress, and the listener updates innerRadius and
 * outerRadius. onDraw then strokes a full circle between those radii with blackPaint. Because that
 * paint uses the bitmap shader, only ray pixels inside the ring show. The animating flag blocks
 * overlapping runs and gates drawing.
 */
package com.bridazo.test.module.donepage.view;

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

    public interface CompletionListener {
        void onFireworksFinished();
    }

    public Paint strokePaint;
    public Paint blackPaint;
    public Paint clearPaint;
    public BitmapShader shader;
    public Canvas bitmapCanvas;
    public RectF arcBounds = new RectF();
    /**
     * Radial lengths of the ray parts: lineOffset is the first segment, lineSpacing the gap,
     * lineTail the second segment, and lineLength both the forward travel and the fixed small
     * lines.
     */
    public float lineLength;
    public float lineOffset;
    public float lineTail;
    public float lineSpacing;
    public float innerRadius;
    public float outerRadius;
    /**
     * The ring's inner edge starts at innerRatio times half the width from the centre.
     */
    public float innerRatio;
    public float sinAngle;
    public float cosAngle;
    /**
     * X coordinate of the ring's inner edge on the horizontal centre line, measured from the left
     * edge.
     */
    public float centerOffset;
    public boolean animating;

    public LineFireworkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint();
        blackPaint = new Paint();
        clearPaint = new Paint();
        initAttributes(context, attrs);
    }

    public LineFireworkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint = new Paint();
        blackPaint = new Paint();
        clearPaint = new Paint();
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        float defaultStroke = 1.2f * density;
        if (attrs == null) {
            innerRatio = 0.5f;
            lineLength = 10 * density;
            lineOffset = 10 * density;
            lineTail = 8 * density;
            lineSpacing = 5 * density;
        } else {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LineFireworkView);
            // Styleable entries are read by position: 0 spacing, 1 length, 2 offset, 3 tail, 4
            // stroke width, 5 inner ratio. These positions must match the declared attribute
            // order. Dimensions are rounded to whole pixels.
            defaultStroke = attributes.getDimensionPixelSize(4, (int) defaultStroke);
            innerRatio = attributes.getFloat(5, 0.5f);
            lineLength = attributes.getDimensionPixelSize(1, (int) (10 * density));
            lineOffset = attributes.getDimensionPixelSize(2, (int) (10 * density));
            lineTail = attributes.getDimensionPixelSize(3, (int) (8 * density));
            lineSpacing = attributes.getDimensionPixelSize(0, (int) (5 * density));
            attributes.recycle();
        }
        // PI / 12 is 15 degrees, the angle of the small lines, halfway between neighbouring rays
        // that are 30 degrees apart.
        sinAngle = (float) Math.sin(Math.PI / 12);
        cosAngle = (float) Math.cos(Math.PI / 12);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(defaultStroke);
        strokePaint.setColor(Color.WHITE);
        blackPaint.setAntiAlias(true);
        blackPaint.setStyle(Paint.Style.STROKE);
        blackPaint.setColor(Color.BLACK);
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public final void drawFrame(float progress) {
        // Until the first non-zero size there is no bitmap, so frames are skipped.
        if (bitmapCanvas == null) {
            return;
        }
        // The CLEAR transfer mode wipes the whole bitmap to transparent, so each frame starts
        // empty.
        bitmapCanvas.drawPaint(clearPaint);
        float centerY = getHeight() / 2.0f;
        // With defaults at density 2 and a width of 200, centerOffset is 150. The ray then starts
        // at 150 - (20 + 10 + 16) = 104 at progress 0 and reaches 150 + 20 - 2 = 168 at progress
        // 1.
        float lineStartX1 = centerOffset - (lineOffset + lineSpacing + lineTail) * (1f - progress) + (lineLength - 2) * progress;
        float lineStopX1 = lineStartX1 + lineOffset;
        float lineStartX2 = lineStopX1 + lineSpacing;
        float lineStopX2 = lineStartX2 + lineTail;
        //右上角小线条
        float smallStartX1 = getWidth() / 2f + (centerOffset + lineOffset + lineSpacing + lineTail - getWidth() / 2f) * cosAngle;
        float smallStartY1 = getHeight() / 2f - (centerOffset + lineOffset + lineSpacing + lineTail - getWidth() / 2f) * sinAngle;
        float smallStopX1 = getWidth() / 2f + (centerOffset + lineOffset + lineSpacing + lineTail + lineLength - getWidth() / 2f) * cosAngle;
        float smallStopY1 = getHeight() / 2f - (centerOffset + lineOffset + lineSpacing + lineTail + lineLength - getWidth() / 2f) * sinAngle;
        for (int i = 0; i < 12; ++i) {
            bitmapCanvas.save();
            // Each pass rotates the canvas 30 degrees about the view centre, so twelve passes give
            // a full circle.
            bitmapCanvas.rotate(i * 30, getWidth() / 2f, getHeight() / 2f);
            bitmapCanvas.drawLine(lineStartX1, centerY, lineStopX1, centerY, strokePaint);
            bitmapCanvas.drawLine(lineStartX2, centerY, lineStopX2, centerY, strokePaint);
            bitmapCanvas.drawLine(smallStartX1, smallStartY1, smallStopX1, smallStopY1, strokePaint);
            bitmapCanvas.restore();
        }
        // The shader wraps the same bitmap that bitmapCanvas draws into, so the ring in onDraw
        // shows the frame just drawn.
        blackPaint.setShader(shader);
    }

    public void startFireworks(final CompletionListener listener, long delay) {
        // A call during a run is ignored, and its listener is never notified.
        if (animating) {
            return;
        }
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setStartDelay(delay);
        animator.setDuration(760);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
            public DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This is the value after FastOutSlowInInterpolator, not elapsed time.
                float fraction = (float) animation.getAnimatedValue();
                drawFrame(fraction);
                float totalLength = lineOffset + lineSpacing + lineTail + lineLength;
                // innerRadius stays at its start until progress 0.75, then grows with an
                // accelerating curve over the last quarter. outerRadius grows with a decelerating
                // curve. Both end at the start value plus totalLength, so the ring closes at the
                // end. For example, with an inner start of 50 and a totalLength of 66, progress
                // 0.5 gives an outer radius of 50 + 66 * 0.75 = 99.5 and an inner radius of 50.
                innerRadius = fraction < 0.75f ? centerOffset - getWidth() / 2f :
                        centerOffset + totalLength * accelerateInterpolator.getInterpolation(4 * (fraction - 0.75f)) - getWidth() / 2f;
                outerRadius = centerOffset + totalLength * decelerateInterpolator.getInterpolation(fraction) - getWidth() / 2f;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cleared before the listener runs, so the listener may start a new burst at once.
                animating = false;
                if (listener != null) {
                    listener.onFireworksFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && bitmapCanvas != null) {
            // Stroking a circle at the mean radius with width outer minus inner covers exactly the
            // band from innerRadius to outerRadius.
            float radius = (outerRadius + innerRadius) / 2;
            arcBounds.set(getWidth() / 2.0f - radius, getHeight() / 2 - radius,
                    getWidth() / 2.0f + radius, getHeight() / 2f + radius);
            blackPaint.setStrokeWidth(outerRadius - innerRadius);
            canvas.drawArc(arcBounds, 0f, 360f, false, blackPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // For example, w = 200 and innerRatio 0.5 give centerOffset 150 and innerRadius 50.
            centerOffset = w * (1 + innerRatio) / 2;
            innerRadius = centerOffset - w / 2f;
            outerRadius = innerRadius + lineOffset + lineSpacing + lineTail;
            // A new full-size bitmap, canvas and shader are made on each valid size change. The
            // bitmap covers the view, so the mirror tiling does not show inside it.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        }
    }
}
