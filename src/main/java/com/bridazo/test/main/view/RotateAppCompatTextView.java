/*
 * Text view drawn on a red triangle background with its text turned 45 degrees, with widths and
 * heights set through setWidth or setHeight capped at 70dp.
 */
package com.bridazo.test.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.drabevik.max.cn.DimenUtils;
import com.bridazo.test.R;

public class RotateAppCompatTextView extends AppCompatTextView {
    /**
     * The caps apply only through the setWidth and setHeight overrides, not to sizes set by layout
     * params.
     */
    private static final int maxWidth = DimenUtils.dpToPx(70);
    private static final int maxHeight = DimenUtils.dpToPx(70);

    public RotateAppCompatTextView(Context context) {
        super(context);
        setupStyle();
    }

    public RotateAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupStyle();
    }

    public RotateAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupStyle();
    }

    @SuppressWarnings("deprecation")
    private void setupStyle() {
        setBackground(this.getResources().getDrawable(R.drawable.mainremind_bg_shape_red_triangle));
        setGravity(Gravity.CENTER);
    }

    /**
     * View.draw paints the background before onDraw, so only the text is rotated, not the
     * triangle. The pivot sits near the right edge at two thirds of the height. For a 70 by 70
     * pixel view it is about (66.7, 46.7).
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //向右旋转
        canvas.rotate(45, getMeasuredWidth() / 1.05f, getMeasuredHeight() / 1.5f);
        super.onDraw(canvas);
    }

    /**
     * Any request above the cap is clamped to it, and smaller values pass through unchanged.
     */
    @Override
    public void setHeight(int pixels) {
        super.setHeight(Math.min(pixels, maxHeight));
    }

    @Override
    public void setWidth(int pixels) {
        super.setWidth(Math.min(pixels, maxWidth));
    }
}
