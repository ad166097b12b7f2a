/*
 * Draws a radar-style scan graphic: three filled and outlined concentric circles, then a line, a
 * 60-degree gradient sector and a small centre disk, all turned by rotationAngle. onSizeChanged
 * computes the radius, the sector's bounding square and the sweep shader, so onDraw depends on it
 * having run at least once. The rotation is driven from outside through the public animator field,
 * which this class never assigns. RotationUpdateListener turns each animated value into degrees
 * and redraws. ScanStateListener forwards the animator's start and end to the registered
 * ScanListener.
 */
package com.bridazo.test.module.whatsappclean.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.core.DimensUtils;
import com.drabevik.max.cn.R;

public class WhatsAppCircleScanView extends View {
    /**
     * Used both as the outline width and, halved, to pull the outer radius in so the outer outline
     * is not clipped at the view edge.
     */
    private static final int strokeWidth = DimensUtils.dpToPx(2);
    /**
     * Gap between the outer and middle rings; radius minus margin is also the radius of the sector
     * and the length of the rotating line.
     */
    private static final int margin = DimensUtils.dpToPx(24);
    private static final int innerOffset = DimensUtils.dpToPx(50);
    private PaintFlagsDrawFilter drawFilter;
    private Paint strokePaint;
    private Paint fillPaint;
    private int radius;
    private RectF arcRect;
    private Shader sweepShader;
    private int gradientStartColor;
    private int gradientEndColor;

    public ValueAnimator animator;
    ScanListener listener;
    /**
     * Degrees, written by RotationUpdateListener and applied to the canvas on every draw.
     */
    float rotationAngle;

    public WhatsAppCircleScanView(Context context) {
        super(context);
        initPaints();
    }

    public WhatsAppCircleScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WhatsAppCircleScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Reads colours once: the outline colour plus the two gradient ends that onSizeChanged needs
     * to build the shader. Each constructor calls this before any size change can happen.
     */
    private void initPaints() {
        int strokeColor = getResources().getColor(R.color.k0);
        gradientStartColor = getResources().getColor(R.color.gw);
        gradientEndColor = getResources().getColor(R.color.gs);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);

        // Clears no flags and turns on anti-aliasing and bitmap filtering for every paint drawn
        // while the filter is set on the canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public final void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // Largest disk first, so each smaller one covers the centre of the one before it and
        // leaves a coloured ring.
        fillPaint.setColor(getResources().getColor(R.color.gu));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
        fillPaint.setColor(getResources().getColor(R.color.gt));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - margin, fillPaint);
        fillPaint.setColor(getResources().getColor(R.color.gv));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - innerOffset, fillPaint);

        // Needed because the end of the previous onDraw leaves strokePaint in FILL_AND_STROKE.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.gy));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
        strokePaint.setColor(getResources().getColor(R.color.gx));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - margin, strokePaint);
        strokePaint.setColor(getResources().getColor(R.color.gz));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - innerOffset, strokePaint);

        // Everything after this is drawn in rotated coordinates, including the shader, so the
        // line, the sector and its gradient turn together.
        canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2);
        strokePaint.setColor(getResources().getColor(R.color.k0));
        // Runs from y = radius, which is the vertical centre when height is the smaller side, to
        // the point 60 degrees clockwise from straight up on the middle ring. For example, with
        // radius 100 px and margin 24 px the length is 76, so the end is about 65.8 px right of
        // and 38 px above the start. That makes the line the trailing edge of the sector.
        canvas.drawLine(getWidth() / 2, radius,
                        (float) ((radius - margin) * Math.sin(Math.PI / 3)) + getWidth() / 2, radius - (radius - margin) / 2, strokePaint);

        // 60 degree sweep sector that rotates with the scan
        strokePaint.setShader(sweepShader);
        strokePaint.setStyle(Paint.Style.FILL);
        // Starts at 12 o'clock (-90) and sweeps 60 degrees clockwise; useCenter makes it a pie
        // slice that the shader fills.
        canvas.drawArc(arcRect, -90, 60, true, strokePaint);

        // Shader removed so the centre disk is one solid colour; FILL_AND_STROKE also covers the
        // disk edge with the 2 dp stroke.
        strokePaint.setShader(null);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (radius - margin) / 2 - DimensUtils.dpToPx(4), strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Half the smaller side less half the stroke; for example, 300 x 400 px with a 4 px stroke
        // gives 150 - 2 = 148.
        radius = (Math.min(w, h) / 2) - strokeWidth / 2;
        // Square around the middle ring, centred on the view, used as the sector's bounds.
        arcRect = new RectF(w / 2 - (radius - margin), h / 2 - (radius - margin), w / 2 + (radius - margin), h / 2 + (radius - margin));
        // Sweep gradients start at 3 o'clock and run clockwise, so positions 0.75 to 1.0 blend
        // from 12 o'clock back round to 3 o'clock. The sector covers fractions 0.75 to about 0.92,
        // so it shades about two thirds of the way from the start colour to the end colour.
        sweepShader = new SweepGradient(w / 2, h / 2, new int[]{gradientStartColor, gradientEndColor}, new float[]{0.75f, 1.0f});
    }

    public void setListener(final ScanListener listener) {
        this.listener = listener;
    }

    public interface ScanListener {
        void onScanStarted();
        void onScanFinished();
    }

    /**
     * The animator must produce Float values; each unit maps to one full turn, so 0 to 1 gives 0
     * to 360 degrees.
     */
    public static final class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final WhatsAppCircleScanView view;

        public RotationUpdateListener(final WhatsAppCircleScanView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
            view.rotationAngle = (float) valueAnimator.getAnimatedValue() * 360.0f;
            this.view.invalidate();
        }
    }

    /**
     * The listener is read at callback time, so it can be set or replaced while a scan runs.
     * Android also calls onAnimationEnd after a cancel, so cancelAnimation reports onScanFinished
     * too.
     */
    public static final class ScanStateListener extends AnimatorListenerAdapter {
        final WhatsAppCircleScanView view;

        public ScanStateListener(WhatsAppCircleScanView view) {
            super();
            this.view = view;
        }

        @Override
        public final void onAnimationEnd(final Animator animator) {
            if (view.listener != null) {
                view.listener.onScanFinished();
            }
        }

        @Override
        public final void onAnimationStart(final Animator animator) {
            if (view.listener != null) {
                view.listener.onScanStarted();
            }
        }
    }
}
