/*
 * Draws one white stroked circle at the view's centre, and a fraction set from outside controls
 * how it looks. As the fraction rises from 0 to 1, the ring grows from 64% to 100% of half the
 * smaller side. Over the same range it thins from 2dp to 1dp and fades from 15% opacity to fully
 * transparent. onSizeChanged caches the size and radius that onDraw reads, and setFraction stores
 * the value and requests a redraw.
 */
package com.bridazo.test.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cn.DimenUtils;
import com.bridazo.test.R;

public class MainCircleView extends View {


    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float radius;

    private int viewWidth, viewHeight;

    /**
     * Starts at 1, so before the first setFraction the ring is drawn at full size but with zero
     * alpha.
     */
    private float fraction = 1;

    private float minStrokeWidth;
    private float maxStrokeWidth;

    public MainCircleView(Context context) {
        super(context);
        initPaint(context);
    }

    public MainCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public MainCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.white_primary));
        minStrokeWidth = DimenUtils.dpToPx(1.0F);
        maxStrokeWidth = DimenUtils.dpToPx(2.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a fraction of 0.5 gives 255 * 0.5 * 0.15 = 19.125, truncated to 19. A fraction
        // of 1 gives alpha 0.
        paint.setAlpha((int) (255 * (1F - fraction) * 0.15F));
        paint.setStrokeWidth(maxStrokeWidth - (maxStrokeWidth - minStrokeWidth) * fraction);
        // Example: a 200x100 view has radius 50, so the circle's radius is 32 px at fraction 0 and
        // 50 px at fraction 1.
        canvas.drawCircle(viewWidth / 2F, viewHeight / 2F, radius * (0.64F + 0.36F * fraction), paint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        radius = Math.min(w, h) / 2F;
    }


    public void setFraction(float fraction) {
        this.fraction = fraction;
        invalidate();
    }
}
