package com.bridazo.test.main.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cn.DimenUtils;
import com.bridazo.test.R;

public class NewsTabView extends RelativeLayout {
    private TextView titleView;
    private View indicatorView;

    public NewsTabView(Context context) {
        super(context);
        initViews(context);
    }

    public NewsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewsTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new AppCompatTextView(context);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.addView(titleView, params);

        // The pixel height comes from 1.6dp and is truncated to int by the cast.
        params = new RelativeLayout.LayoutParams(
                DimenUtils.dpToPx(14), (int) DimenUtils.dpToPx(1.6f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorView = new View(context);
        indicatorView.setBackgroundResource(R.drawable.news_content_bg_tab_indicator);
        this.addView(indicatorView, params);
        // Applying the unselected style here means every new tab starts dimmed with a hidden bar
        // until it is selected.
        setUnselectedStyle();
    }

    public void setUnselectedStyle() {
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_30_transparent));
        indicatorView.setVisibility(INVISIBLE);
    }

    /**
     * Returns this view so the call can be chained after construction.
     */
    public NewsTabView setTitle(CharSequence name) {
        titleView.setText(name);
        return this;
    }

    public void setSelectedStyle() {
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.news_content_title_bg));
        indicatorView.setVisibility(VISIBLE);
    }
}
