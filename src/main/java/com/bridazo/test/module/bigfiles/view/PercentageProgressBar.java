/*
 * Draws a horizontal storage bar with two adjacent segments, used and free, each sized as a
 * percentage of the width inside the padding. While a scan is running, moving diagonal stripes are
 * drawn over the bar. setPercentages and setScanFinish change state and invalidate. Each onDraw
 * recomputes the rectangles and label positions through updateLayout, then paints the background,
 * the stripes, both segments and their percent labels. While the scan is unfinished, onDraw
 * schedules another frame after 10 ms and shifts the stripes each time. Measurement uses an exact
 * size as given; otherwise it uses text size or bar height plus padding.
 */
package com.bridazo.test.module.bigfiles.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ThemeUtils;
import com.bridazo.test.R;

public class PercentageProgressBar extends View {

    /**
     * These sizes are converted from sp and dp once, when the class loads.
     */
    public static final float baseSize = DimensionUtils.spToPx(11);
    public static final float barHeight = DimensionUtils.dpToPx(17);
    public static final float stripeWidth = DimensionUtils.dpToPx(17);
    public static final float textMargin = DimensionUtils.dpToPx(1);

    /**
     * Starts false, so stripes animate from the first draw until setScanFinish(true).
     */
    public boolean scanFinished;
    public Path stripePath = new Path();
    /**
     * Horizontal phase of the stripes. It grows by 2 per frame and wraps at twice the stripe
     * width.
     */
    public float stripeOffset;
    public Paint usedPaint, freePaint, othersPaint, textPaint, serifPaint, stripePaint;
    public RectF backgroundRect = new RectF(0, 0, 0, 0);
    public RectF usedRect = new RectF(0, 0, 0, 0);
    public RectF freeRect = new RectF(0, 0, 0, 0);
    public float leftTextWidth, rightTextWidth, textX, textY, rightTextX, rightTextY;

    /**
     * Kept within 0 to 100 by setPercentages. The sum with freePercent stays at or below 100.
     */
    public int usedPercent;
    public int freePercent;

    public PercentageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        usedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        usedPaint.setColor(ContextCompat.getColor(getContext(), R.color.big_files_storage_color));

        freePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        freePaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.bigFileFreeStorageColor));

        othersPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        othersPaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.bigFileOthersStorageColor));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.bigFileFreeStorageColor));
        textPaint.setTextSize(baseSize);

        serifPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        serifPaint.setTypeface(Typeface.SERIF);
        serifPaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.bigFileFreeStorageColor));
        serifPaint.setTextSize(baseSize);

        stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stripePaint.setColor(ContextCompat.getColor(getContext(), R.color.white_10_transparent));
    }

    @Override
    public int getSuggestedMinimumHeight() {
        // The bar must fit both the label text height and the bar itself.
        return Math.max((int) baseSize, (int) barHeight);
    }

    @Override
    public int getSuggestedMinimumWidth() {
        return (int) baseSize;
    }

    public final void updateLayout(String leftText, String rightText) {
        usedRect.left = getPaddingLeft();
        usedRect.top = getPaddingTop();
        // With width 300, padding 10 on each side and 40 percent used, the segment ends at 280 /
        // 100 * 40 + 10 = 122.
        usedRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / 100f * usedPercent + getPaddingLeft();
        usedRect.bottom = getPaddingTop() + barHeight;

        freeRect.left = usedRect.right;
        freeRect.top = getPaddingTop();
        freeRect.bottom = getPaddingTop() + barHeight;
        // The free segment starts where the used one ends. At 30 percent free it ends at 84 + 122
        // = 206.
        freeRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / 100f * freePercent + usedRect.right;

        leftTextWidth = textPaint.measureText(leftText);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        // Right-aligns the label inside the segment's right edge, textMargin in from it.
        textX = usedRect.right - leftTextWidth - textMargin;
        // Adding a quarter of the text height to the bar's vertical centre places the baseline so
        // the text looks roughly centred.
        textY = usedRect.top + barHeight / 2f + textHeight / 4f;

        rightTextWidth = textPaint.measureText(rightText);
        rightTextX = freeRect.right - rightTextWidth - textMargin;
        rightTextY = textY;

        // The background bounds are set only when the label starts left of the padded right edge.
        // Otherwise they keep earlier values, which start as an empty rect.
        if (textX < getWidth() - getPaddingRight()) {
            backgroundRect.left = usedRect.left;
            backgroundRect.right = getWidth() - getPaddingRight();
            backgroundRect.top = getPaddingTop();
            backgroundRect.bottom = getPaddingTop() + barHeight;
        }
    }

    public final int measureDimension(int measureSpec, boolean isWidth) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // An exact size from the parent is used as is. Otherwise the minimum plus padding is the
        // desired size.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += isWidth ? getPaddingLeft() + getPaddingRight()
                    : getPaddingTop() + getPaddingBottom();
            // Under AT_MOST, the width takes the larger of desired and available, so the bar fills
            // the space. The height takes the smaller, so it is capped.
            if (mode == MeasureSpec.AT_MOST) {
                result = isWidth
                        ? Math.max(result, size)
                        : Math.min(result, size);
            }
        }

        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        String usedPercentText = String.valueOf(usedPercent) + "%";
        String freePercentText = String.valueOf(freePercent) + "%";
        updateLayout(usedPercentText, freePercentText);

        // At 100 percent used, the used segment covers the whole bar, so the background is not
        // drawn.
        if (usedPercent != 100) {
            canvas.drawRoundRect(backgroundRect, 1, 1, freePaint);
        }

        // Moving diagonal stripes while scanning
        if (!scanFinished) {
            stripePath.reset();
            // Starting one stripe width left of the offset and stepping two widths gives
            // alternating parallelograms and gaps. Each one leans left by stripeWidth over the bar
            // height.
            for (float x1 = stripeOffset - stripeWidth; x1 < getWidth() + stripeWidth; x1 += stripeWidth * 2) {
                stripePath.moveTo(x1, usedRect.top);
                stripePath.rLineTo(-stripeWidth, barHeight);
                stripePath.rLineTo(stripeWidth, 0);
                stripePath.rLineTo(stripeWidth, -barHeight);
                stripePath.rLineTo(-stripeWidth, 0);
            }
            canvas.drawPath(stripePath, stripePaint);
            stripeOffset += 2;
            // The pattern repeats every two stripe widths, so wrapping to 0 at that point keeps
            // the motion seamless.
            if (stripeOffset > 2 * stripeWidth) {
                stripeOffset = 0;
            }
            // Redraws about every 10 ms. The loop ends once scanFinished is true, because no
            // further frame is posted.
            postInvalidateDelayed(10);
        }

        if (usedPercent != 0) {
            canvas.drawRoundRect(usedRect, 1, 1, usedPaint);
        }
        if (freePercent != 0) {
            canvas.drawRoundRect(freeRect, 1, 1, othersPaint);
        }

        if (leftTextWidth != 0) {
            // A label is drawn only if its segment is wider than the text plus its margin, so
            // short segments stay unlabelled.
            if (usedRect.right - usedRect.left > leftTextWidth + textMargin) {
                canvas.drawText(usedPercentText, textX, textY, textPaint);
            }
        }
        if (rightTextWidth != 0) {
            if (freeRect.right - freeRect.left > rightTextWidth + textMargin) {
                canvas.drawText(freePercentText, rightTextX, rightTextY, textPaint);
            }
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = measureDimension(widthMeasureSpec, true);
        int desiredHeight = measureDimension(heightMeasureSpec, false);
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    /**
     * Invalidating redraws the bar. Setting the flag back to false starts the stripe loop again.
     */
    public void setScanFinish(boolean scanFinish) {
        this.scanFinished = scanFinish;
        invalidate();
    }

    public void setPercentages(int usedPercent, int freePercent) {
        // Values outside these limits are ignored and the old ones kept, so (60, 50) changes
        // nothing because the sum is 110.
        if (usedPercent <= 100 && usedPercent >= 0 && usedPercent + freePercent <= 100) {
            this.usedPercent = usedPercent;
            this.freePercent = freePercent;
            invalidate();
        }
    }
}
