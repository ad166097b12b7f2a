/*
 * Inflates a fixed row layout into this RelativeLayout, keeps its icon, title, subtitle, ring and
 * Lottie children in public fields, and offers small setters that fill them. Both constructors run
 * initViews, so the fields are set before a caller can reach bindItem or setSubtitle. bindItem
 * also hides the ring and puts its progress back to zero, so a reused row starts from an empty
 * ring.
 */
package com.bridazo.test.module.batterysaver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.airbnb.lottie.LottieAnimationView;
import com.bridazo.test.R;
import com.bridazo.test.module.junkclean.view.GreenRingView;

public class ScanResultItemView extends RelativeLayout{

    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public GreenRingView ringView;
    public LottieAnimationView lottieView;

    public ScanResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScanResultItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        inflate(context, R.layout.batterysaver_item_scan_result, this);
        iconView = findViewById(R.id.icon_view);
        titleView = findViewById(R.id.title_view);
        subtitleView = findViewById(R.id.subtitle_view);
        ringView = findViewById(R.id.ring_view);
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_view);
        // Loading the bundled animation asset is wrapped so that any exception it throws is
        // swallowed and the row is still built, just without that animation.
        try {
            lottieView.setAnimation("lottie/junk_check_ani.json");
        } catch (Exception e) {
        }
    }

    public void bindItem(String itemTitle, @DrawableRes int iconRes){
        titleView.setText(itemTitle);
        iconView.setBackgroundResource(iconRes);
        ringView.setVisibility(View.INVISIBLE);
        ringView.setProgress(0.0f);
    }

    @SuppressLint({"SetTextI18n"})
    public void setSubtitle(int count){
        // The count is concatenated with a fixed suffix, so 3 renders as the digit 3 followed by
        // that suffix; the lint warning about literal text in setText is suppressed for this.
        subtitleView.setText(count + "\u4e2a");
    }
}
