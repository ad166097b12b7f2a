/*
 * Draws a circular progress gauge inside a rectangle inset from the view edges, in three layers: a
 * translucent pie wedge, a full background ring, and a stroked arc that starts at the top.
 * onMeasure sizes the view from the icon dimensions and recomputes that rectangle. setPercent
 * turns a percentage into the sweep angle, picks the arc colour by comparing against the boost
 * threshold from NotificationToggleManager, and then requests a redraw. The colour setters only
 * change which colour the next setPercent call applies.
 */
package com.bridazo.test.module.notificationtoggle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.NotificationToggleManager;
import com.drabevik.max.core.ThemeUtils;
import com.bridazo.test.R;

public class BoostCircleView extends View {

    public float borderWidth;
    public int iconWidth;
    public int iconHeight;
    public int padding;

    public Paint backgroundPaint;
    public Paint strokePaint;
    public Paint fillPaint;

    public int terribleColor;
    public int excellentColor;

    public RectF arcRect = new RectF();
    /**
     * Degrees of arc drawn clockwise from the top, kept between 0 and 360 by setPercent; it starts
     * at 0, so only the background ring shows until setPercent runs.
     */
    public float sweepAngle;


    public BoostCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoostCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        borderWidth = getResources().getDimensionPixelSize(R.dimen.notification_toggle_circle_view_border_width);
        // The inset is 10% of the icon width, rounded; a 40 px icon gives a 4 px margin on every
        // side of the ring.
        padding = Math.round(getResources().getDimension(R.dimen.notification_toggle_icon_width) * 0.1f);

        iconWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_toggle_icon_width);
        iconHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_toggle_icon_height);

        sweepAngle = 0;
        // This rect stays empty until onMeasure fills it through updateArcBounds.
        arcRect = new RectF();
        terribleColor = ContextCompat.getColor(HSApplication.getContext(), R.color.point_level_red_terrible);
        int normalColor = ContextCompat.getColor(HSApplication.getContext(), R.color.point_level_yellow_normal);
        excellentColor = ThemeUtils.getPrimaryColor();
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(borderWidth);
        backgroundPaint.setColor(0xFF687074);
        backgroundPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setColor(0xFF733C3C);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);
        fillPaint.setColor(0xFF733C3C);
        // Alpha 51 of 255 (about 20%) makes the wedge a faint tint beneath the solid arc stroke.
        fillPaint.setAlpha(51);
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order matters: the filled wedge goes first (useCenter true makes it a pie slice),
        // then the ring, then the progress stroke on top. -90 degrees is twelve o'clock, because
        // Canvas angles start at three o'clock.
        canvas.drawArc(arcRect, -90, sweepAngle, true, fillPaint);
        canvas.drawArc(arcRect, 0, 360, false, backgroundPaint);
        canvas.drawArc(arcRect, -90, sweepAngle, false, strokePaint);
    }

    public final void updateArcBounds(float width, float height) {
        // A stroke is centred on the oval outline, so insetting by half its width keeps the whole
        // ring inside the padding; width 100, padding 4 and border 6 give left 7 and right 93.
        float halfStrokeWidth = borderWidth / 2f;
        arcRect.set(padding + halfStrokeWidth, padding + halfStrokeWidth, width - padding - halfStrokeWidth, height - padding - halfStrokeWidth);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the icon size only for an UNSPECIFIED spec; for AT_MOST and
        // EXACTLY it uses the size the parent offers.
        int measuredWidth = getDefaultSize(iconWidth, widthMeasureSpec);
        int measuredHeight = getDefaultSize(iconHeight, heightMeasureSpec);
        // The arc bounds are recomputed on every measure pass, so the ring follows any size
        // change.
        updateArcBounds(measuredWidth, measuredHeight);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setPercent(int percent) {
        // Out-of-range input is clamped so the sweep never passes a full circle: 150 becomes 100
        // (360 degrees), and 25 gives 90 degrees.
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        sweepAngle = (percent / 100f) * 360f;

        // The comparison is strictly greater-than, so a percent equal to the threshold keeps the
        // excellent colour; above it, both the stroke and the wedge turn terribleColor.
        if (percent > NotificationToggleManager.getInstance().getToggleModel().getBoostThreshold()) {
            strokePaint.setColor(terribleColor);
            fillPaint.setColor(terribleColor);
        } else {
            strokePaint.setColor(excellentColor);
            fillPaint.setColor(excellentColor);
        }
        // setColor also replaces the paint's alpha, so the alphas are reapplied after the colours
        // are set; the background ring becomes translucent here, although init left it opaque.
        backgroundPaint.setColor(0xFF687074);
        fillPaint.setAlpha(51);
        backgroundPaint.setAlpha(51);
        // Schedules onDraw so the new sweep and colours appear.
        invalidate();
    }

    public void setNormalColor(int color) {
    }

    public void setTerribleColor(int color) {
        // The stored colour is used only on the next setPercent call; the current drawing does not
        // change.
        terribleColor = color;
    }

    public void setExcellentColor(int color) {
        excellentColor = color;
    }

    /**
     * Returns the arc colour chosen by the last setPercent call, or the initial stroke colour if
     * setPercent has not run.
     */
    public int getPositiveColor() {
        return strokePaint.getColor();
    }
}
