/*
 * Draws a ring gauge: a full background ring with a clockwise arc from the top laid over it. The
 * arc's length and colour come from one of three setters, for boost percent, junk size or CPU
 * temperature. Each setter maps its value to a sweep angle and compares it with a threshold from
 * NotificationToggleManager's toggle model. It then picks the red-level colour above the
 * threshold, or the white text colour otherwise, and invalidates. onMeasure sizes the view from
 * the circle-size dimension and refits the arc rectangle to the measured size.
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
import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

public class CircleView extends View {

    public int defaultWidth;
    public int defaultHeight;
    public float borderWidth;
    public int padding;

    public Paint backgroundPaint;
    public Paint progressPaint;

    public RectF arcRect = new RectF();
    public float sweepAngle;

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {

        // If any lookup throws, the fields not yet set stay 0: the stroke width is then 0 (a
        // hairline), there is no padding, and the view measures 0 when the parent leaves its size
        // unspecified.
        try {
            borderWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_toggle_circle_view_border_width);
            // The padding is 10% of the circle size, rounded; a 48 px circle leaves a 5 px margin.
            padding = Math.round(context.getResources().getDimension(R.dimen.notification_toggle_circle_size) * 0.1f);

            // Width and height come from the same dimension, so the default size is a square.
            defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_toggle_circle_size);
            defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_toggle_circle_size);
        } catch (Exception e) {
            // ignored
        }
        sweepAngle = 0;
        arcRect = new RectF();
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(borderWidth);
        backgroundPaint.setColor(0xFF687074);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(borderWidth);
        progressPaint.setColor(0xFF733C3C);
        progressPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full background ring is drawn first so the progress arc covers it; -90 degrees
        // starts the arc at twelve o'clock.
        canvas.drawArc(arcRect, 0, 360, false, backgroundPaint);
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);
    }

    public final void updateArcBounds(float width, float height) {
        // Insetting by half the stroke keeps the stroke, which is centred on the oval's edge,
        // inside the padded area.
        float halfStrokeWidth = borderWidth / 2;
        arcRect.set(padding + halfStrokeWidth, padding + halfStrokeWidth, width - padding - halfStrokeWidth, height - padding - halfStrokeWidth);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The circle size applies only when the spec is UNSPECIFIED; otherwise the parent's
        // offered size wins.
        int measuredWidth = getDefaultSize(defaultWidth, widthMeasureSpec);
        int measuredHeight = getDefaultSize(defaultHeight, heightMeasureSpec);
        updateArcBounds(measuredWidth, measuredHeight);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setBoostPercent(int percent) {
        // The percent is clamped to 0..100 so the sweep stays within one circle; 50 gives 180
        // degrees.
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        sweepAngle = (percent / 100f) * 360f;

        // The check is strictly greater-than: a value equal to the boost threshold still draws in
        // the white colour.
        if (percent > NotificationToggleManager.getInstance().getToggleModel().getBoostThreshold()) {
            int color = ContextCompat.getColor(HSApplication.getContext(), R.color.point_level_red_terrible);
            progressPaint.setColor(color);
        } else {
            int color = ContextCompat.getColor(HSApplication.getContext(), R.color.notification_toggle_numbers_text_white);
            progressPaint.setColor(color);
        }
        // 0x33 is 51 of 255, about 20% opacity for the background ring; the progress paint keeps
        // the full alpha of its new colour.
        backgroundPaint.setAlpha(0x33);
        invalidate();
    }

    public void setCleanPercent(long size) {
        // This gauge is not proportional: any size above the junk threshold fills the ring (360),
        // and anything else shows a fixed 162 degrees (45% of the circle). The background alpha is
        // left as it was.
        if (size > NotificationToggleManager.getInstance().getToggleModel().getJunkThreshold()) {
            sweepAngle = 360;
            int color = ContextCompat.getColor(HSApplication.getContext(), R.color.point_level_red_terrible);
            progressPaint.setColor(color);
        } else {
            sweepAngle = 162;
            int color = ContextCompat.getColor(HSApplication.getContext(), R.color.notification_toggle_numbers_text_white);
            progressPaint.setColor(color);
        }
        invalidate();
    }

    public void setCpuTemperaturePercent(int temperature) {
        // a full circle is 80 degrees Celsius, or 176 degrees Fahrenheit
        if (SettingProvider.isCelsiusUnit(HSApplication.getContext())) {
            // No clamping is done here: 40 °C gives 180 degrees, while 100 °C gives 450, which
            // Canvas draws as a complete ring.
            sweepAngle  = (temperature / 80.0f) * 360f;
        } else {
            sweepAngle  = (temperature / 176.0f) * 360f;
        }

        // The threshold is compared with the raw temperature value, not with the sweep, and the
        // comparison is strictly greater-than.
        if (temperature > NotificationToggleManager.getInstance().getToggleModel().getCpuAlarmThreshold()) {
            int color = ContextCompat.getColor(HSApplication.getContext(), R.color.point_level_red_terrible);
            progressPaint.setColor(color);
        } else {
            int color = ContextCompat.getColor(HSApplication.getContext(), R.color.notification_toggle_numbers_text_white);
            progressPaint.setColor(color);
        }
        backgroundPaint.setAlpha(0x33);
        invalidate();
    }

    /**
     * Returns the colour chosen by the most recent setter call.
     */
    public int getPositiveColor() {
        return progressPaint.getColor();
    }
}
