package com.drabevik.max.core;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;

/**
 * The views of one home header page (layouts home_header_*_content): the clickable button with
 * its wheel, icon, title and description.
 */
public final class HeaderViewHolder {
    private final View view;
    private final String name;
    private final View rootView;
    private final ImageView wheelView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descView;
    private ObjectAnimator spinAnimator;

    public HeaderViewHolder(View view, String name) {
        this.view = view;
        this.name = name;
        this.rootView = view.findViewById(R.id.headerButtonView);
        this.wheelView = view.findViewById(R.id.headerWheelView);
        this.iconView = view.findViewById(R.id.headerIconView);
        this.titleView = view.findViewById(R.id.headerTitleView);
        this.descView = view.findViewById(R.id.headerDescView);
    }

    public View getView() {
        return view;
    }

    public String getName() {
        return name;
    }

    public View getRootView() {
        return rootView;
    }

    public ImageView getWheelView() {
        return wheelView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescView() {
        return descView;
    }

    public void setIconState(int state) {
        iconView.setImageLevel(state);
    }

    public void applyStyle(Context context, HeaderStyle style) {
        titleView.setTextColor(ContextCompat.getColor(context, style.titleColorId()));
        descView.setTextColor(ContextCompat.getColor(context, style.subtitleColorId()));
        rootView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, style.accentColorId())));
    }

    /**
     * progress 0 is the centred page at full size, 1 a neighbour shrunk to minScale.
     */
    public void updateProgress(float minScale, float progress) {
        float scale = 1f - (1f - minScale) * progress;
        rootView.setScaleX(scale);
        rootView.setScaleY(scale);
        descView.setAlpha(1f - progress);
    }

    /**
     * Moves the button up with the scrolled content and fades it out; a page without action only
     * moves.
     */
    public void updateScroll(boolean active, float offsetScale, int distance, float minScale) {
        rootView.setTranslationY(distance / 2f);
        if (active) {
            float scale = 1f - (1f - minScale) * offsetScale;
            rootView.setScaleX(scale);
            rootView.setScaleY(scale);
        }
        rootView.setAlpha(1f - offsetScale);
    }

    /**
     * Spins the wheel; speed is in turns per 10 seconds.
     */
    public void setSpinSpeed(int speed) {
        stopSpin();
        spinAnimator = ObjectAnimator.ofFloat(wheelView, View.ROTATION, 0f, 360f);
        spinAnimator.setDuration(10000L / Math.max(speed, 1));
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.start();
    }

    public void stopSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    public void release() {
        stopSpin();
    }
}
