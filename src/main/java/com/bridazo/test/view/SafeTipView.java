/*
 * Draws a circular outline and a two-stroke check mark whose lengths depend on three fractions.
 * sweepAngle sets how much of the circle is drawn. progress grows the first, short stroke, and
 * checkProgress grows the second stroke, which only appears once progress is exactly 1. All
 * positions scale with the view size recorded in onSizeChanged.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.core.DimenUtils;
import com.bridazo.test.R;

public class SafeTipView extends View {

    /**
     * This value is computed once, when the class is loaded, and is shared by every instance.
     */
    private static final int strokeWidth = DimenUtils.dp(1);

    private Paint paint;
    private RectF arcBounds;

    private int width;
    private int height;

    private float sweepAngle;
    private float progress;
    private float checkProgress;

    private Path tickPath;
    private Path checkPath;

    public SafeTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SafeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.safe_tip_view_color));
        paint.setStrokeWidth(strokeWidth);
        arcBounds = new RectF();
        tickPath = new Path();
        checkPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc starts at the top (270°), and the negative sweep runs counter-clockwise. A
        // sweepAngle of 0.5 gives -180°, which is half a circle.
        canvas.drawArc(arcBounds, 270, -360 * sweepAngle, false, paint);
        tickPath.reset();
        tickPath.moveTo(0.3f * width, 0.5f * height);
        // For a 100×100 view, progress 1 draws the stroke from (30,50) to (45,65), the point where
        // the second stroke starts.
        tickPath.lineTo(width * (0.3f + progress * 0.15f), height * (0.5f + progress * 0.15f));
        canvas.drawPath(tickPath, paint);

        // This is an exact float comparison, so the second stroke is skipped for any progress
        // other than exactly 1.
        if (progress == 1) {
            checkPath.reset();
            checkPath.moveTo(0.45f * width, height * 0.65f);
            // A checkProgress of 1 ends the stroke at (0.75w, 0.35h), which is (75,35) in a
            // 100×100 view.
            checkPath.lineTo(width * (0.45f + 0.3f * checkProgress), height * (0.65f - 0.3f * checkProgress));
            canvas.drawPath(checkPath, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = getHeight();
        width = getWidth();
        // Insetting the oval by the stroke width keeps the stroke, which is centred on the oval,
        // inside the view edges.
        arcBounds.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
    }
}
