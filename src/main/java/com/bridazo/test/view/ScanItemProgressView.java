/*
 * Draws a progress bar. Translucent slanted stripes repeat across the full width, shifted sideways
 * by offset, and a solid bar covers the first progress percent of the width. setProgress redraws,
 * and at 100 or more it cancels the public progressAnimator and drops it.
 */
package com.bridazo.test.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.core.DimenUtils;
import com.bridazo.test.R;

public class ScanItemProgressView extends View {

    public static final int segmentLength = DimenUtils.dp(20);
    public static final int gapLength = DimenUtils.dp(5);

    private Paint fillPaint;
    private Paint stripePaint;

    /**
     * Horizontal shift of the stripe pattern. Only its remainder modulo segmentLength + gapLength
     * affects drawing.
     */
    int offset;

    private int viewWidth;
    private int height;
    private Path stripePath;
    private int progress;

    public ValueAnimator progressAnimator;

    public ScanItemProgressView(Context context) {
        super(context);
        init(context);
    }

    public ScanItemProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScanItemProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        stripePath = new Path();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.scan_item_progress_view_color));

        stripePaint = new Paint();
        stripePaint.setStyle(Paint.Style.FILL);
        stripePaint.setColor(ContextCompat.getColor(context, R.color.scan_item_progress_view_color));
        // 255 / 5 is 51, so the stripes use about 20% of the fill colour's opacity.
        stripePaint.setAlpha(255 / 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With a period P = segmentLength + gapLength, a non-negative offset gives a start in [-P,
        // 0). For example, P = 75 and offset = 100 give -75 + 25 = -50, so the first stripe begins
        // left of the edge and slides in.
        int startOffset = -segmentLength - gapLength + offset % (segmentLength + gapLength);

        canvas.translate(startOffset, 0);

        int currentOffset = startOffset;
        // Each pass draws one stripe and moves the canvas one period right, until the stripe start
        // passes the view width.
        while (currentOffset < viewWidth) {
            canvas.drawPath(stripePath, stripePaint);
            canvas.translate(segmentLength + gapLength, 0);
            currentOffset += segmentLength + gapLength;
        }

        // The total translation applied so far equals currentOffset, so this restores the original
        // origin before the bar is drawn.
        canvas.translate(-currentOffset, 0);

        // This uses integer math. A width of 300 at progress 37 gives 300 * 37 / 100 = 111 px.
        canvas.drawRect(0, 0, viewWidth * progress / 100, height, fillPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = getHeight();
        this.viewWidth = getWidth();

        stripePath.reset();
        stripePath.moveTo(0, 0);
        // The shape is a parallelogram: the top edge runs from 0 to segmentLength, and the bottom
        // edge is shifted left by the height, which gives a 45° slant.
        stripePath.lineTo(-height, height);
        stripePath.lineTo(segmentLength - height, height);
        stripePath.lineTo(segmentLength, 0);
        stripePath.close();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Listeners are removed before cancel so that no end or cancel callbacks fire. Nulling the
        // field makes later calls skip this block.
        if (progress >= 100 && progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
        invalidate();
    }
}
