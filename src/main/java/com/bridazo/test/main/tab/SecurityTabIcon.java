/*
 * Draws a tab icon made of a vector bitmap with a colored keyhole-like shape on it: a circle at a
 * fixed center with a bar hanging below it. playAnimation runs two linear 300 ms phases. The first
 * grows the shape while a white copy drawn on top eats it from inside into a thinning outline. The
 * second then regrows the resting shape from nothing. The update listeners and onDraw share the
 * rects, radii and paints, and each update calls invalidate so onDraw repaints the current frame.
 */
package com.bridazo.test.main.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cn.R;
import com.drabevik.max.cn.BaseTabIcon;
import com.drabevik.max.cn.DimensUtils;

public class SecurityTabIcon extends BaseTabIcon {
    /**
     * Resting circle radius; the fill phase grows the circle from this to endRadius.
     */
    private static final float startRadius = DimensUtils.dpToPxFloat(2.0f);
    static final float endRadius = DimensUtils.dpToPxFloat(4.5f);
    static final float halfStroke = DimensUtils.dpToPxFloat(1.0f);
    static final float lineHeight = DimensUtils.dpToPxFloat(3.8f);
    private static final float startWidth = DimensUtils.dpToPxFloat(2.5f);
    private static final float endWidth = DimensUtils.dpToPxFloat(5.8f);
    /**
     * Colored bar below center; innerRect is its white cut-out, inset by the current ring width.
     */
    RectF outerRect;
    RectF innerRect;
    PointF center;
    float outerRadius;
    float innerRadius;

    Paint strokePaint;
    Paint fillPaint;

    /**
     * -1 is itself a valid opaque color, so hasColor, not this value, records whether setColor was
     * called.
     */
    private int color = -1;
    private boolean hasColor;
    private Bitmap icon;
    private Matrix bitmapMatrix;
    private PaintFlagsDrawFilter drawFilter;

    public SecurityTabIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(R.color.nx));
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        bitmapMatrix = new Matrix();
        // Clears no paint flags and adds anti-aliasing and bitmap filtering to every draw on the
        // canvas this view is given.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        icon = DimensUtils.drawableToBitmap((VectorDrawableCompat) VectorDrawableCompat.create(getResources(), R.drawable.o3, null));

        // Width uses integer division, so an odd width of 25 gives x = 12.
        center = new PointF(icon.getWidth() / 2, icon.getHeight() * 0.48f);
        outerRect = new RectF(center.x - halfStroke, center.y,
                center.x + halfStroke, center.y + lineHeight);
        innerRect = new RectF();
        outerRadius = startRadius;
    }

    @Override
    public Bitmap getCompleteBitmap() {
        Bitmap bitmap = DimensUtils.drawableToBitmap((VectorDrawableCompat) VectorDrawableCompat.create(getResources(), R.drawable.o2, null));
        return hasColor ? DimensUtils.tintBitmap(bitmap, color) : bitmap;
    }

    @Override
    public final void playAnimation() {
        super.playAnimation();
        // Second phase: radius goes 0 to startRadius and the bar grows from zero size to its
        // constructor size, restoring the resting look.
        final ValueAnimator startAnimator = ValueAnimator.ofFloat(0, startRadius);
        startAnimator.setDuration(300).setInterpolator(new LinearInterpolator());
        startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outerRadius = (float) animation.getAnimatedValue();
                outerRect.set(center.x - halfStroke * animation.getAnimatedFraction(), center.y,
                        center.x + halfStroke * animation.getAnimatedFraction(),
                        center.y + lineHeight * animation.getAnimatedFraction());
                invalidate();
            }
        });

        // Width and height the bar gains over the first phase: half-width ends at startWidth,
        // height at endWidth.
        final float widthDelta = startWidth - halfStroke;
        final float heightDelta = endWidth - lineHeight;
        ValueAnimator endAnimator = ValueAnimator.ofFloat(startRadius, endRadius);
        endAnimator.setDuration(300).setInterpolator(new LinearInterpolator());
        endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outerRadius = (float) animation.getAnimatedValue();
                // Ring width works out to startRadius·(1−f). At f = 0.5 the outer radius is 3.25
                // dp and the inner radius 2.25 dp, so a 1 dp colored ring remains; at f = 1 it is
                // gone.
                innerRadius = endRadius * animation.getAnimatedFraction();
                final float ringWidth = outerRadius - innerRadius;

                outerRect.set(center.x - halfStroke - widthDelta * animation.getAnimatedFraction(), center.y,
                        center.x + halfStroke + widthDelta * animation.getAnimatedFraction(),
                        center.y + lineHeight + heightDelta * animation.getAnimatedFraction());

                // The inner rect is updated only while the inset still leaves positive width;
                // otherwise it keeps its last size.
                if (outerRect.right - ringWidth > outerRect.left + ringWidth)
                    innerRect.set(outerRect.left + ringWidth, outerRect.top,
                            outerRect.right - ringWidth, outerRect.bottom - ringWidth);
                invalidate();
            }
        });
        // Round joins apply only during this phase. The end handler zeroes every shape so the
        // second phase starts from nothing, and that phase is started only from here.
        endAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                fillPaint.setStrokeJoin(Paint.Join.ROUND);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                strokePaint.setStrokeJoin(Paint.Join.MITER);
                fillPaint.setStrokeJoin(Paint.Join.MITER);
                innerRadius = outerRadius = 0;
                outerRect.set(0, 0, 0, 0);
                innerRect.set(0, 0, 0, 0);
                startAnimator.start();
            }
        });
        endAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: white shapes are drawn after colored ones so they cover them.
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(icon, bitmapMatrix, strokePaint);
        canvas.drawRect(outerRect, strokePaint);
        canvas.drawCircle(center.x, center.y, outerRadius, strokePaint);
        canvas.drawRect(innerRect, fillPaint);
        canvas.drawCircle(center.x, center.y, innerRadius, fillPaint);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        hasColor = true;
        // Tints the current icon, so repeated calls re-tint the already tinted bitmap.
        icon = DimensUtils.tintBitmap(icon, color);
        strokePaint.setColor(color);
    }
}
