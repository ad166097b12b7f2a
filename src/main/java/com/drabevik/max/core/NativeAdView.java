package com.drabevik.max.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds a native ad's layout and the views its parts go into (title, body, icon, image, action,
 * ad-choice corner); {@link #setNativeAd} shows the ad in it.
 */
public class NativeAdView extends FrameLayout {

    public View contentView;
    public View actionView;
    public TextView bodyView;
    public TextView titleView;
    public View iconView;
    public View primaryView;
    public ViewGroup choiceView;
    public NativeAdWrapper nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        removeAllViews();
        contentView = view;
        addView(view);
    }

    public void setAdActionView(View view) {
        actionView = view;
    }

    public void setAdBodyView(TextView view) {
        bodyView = view;
    }

    public void setAdTitleView(TextView view) {
        titleView = view;
    }

    public void setAdIconView(View view) {
        iconView = view;
    }

    public void setAdPrimaryView(View view) {
        primaryView = view;
    }

    public void setAdChoiceView(ViewGroup view) {
        choiceView = view;
    }

    public void setNativeAd(NativeAdWrapper ad) {
        nativeAd = ad;
    }
}
