/*
 * Builds a tab label from a centered single-line title and a small indicator bar at the bottom
 * center. select and deselect switch the title color and the indicator's visibility.
 */
package com.bridazo.test.main.news;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public class NewsTabView extends RelativeLayout {
    public TextView titleView;
    public View indicator;

    public NewsTabView(Context context) {
        super(context);
        initViews(context);
    }

    public NewsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewsTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutParams layoutParams;

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new AppCompatTextView(context);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        // 16 dip text, centered in the parent by the CENTER_IN_PARENT rule.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(titleView, layoutParams);

        // The indicator is 14 dp wide and 1.6 dp tall; the height is computed as a float and cast
        // to int, so it is truncated to whole pixels.
        layoutParams = new LayoutParams(DimensionUtils.dpToPx(14), (int) DimensionUtils.dpToPxFloat(1.6f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicator = new View(context);
        indicator.setBackgroundResource(R.drawable.news_content_bg_tab_indicator);
        addView(indicator, layoutParams);

        // Every tab starts deselected, so the owner must call select for the tab that is initially
        // current.
        deselect();
    }

    /**
     * Returns this so the call can be chained.
     */
    public NewsTabView setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public void select() {
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.news_content_title_bg));
        indicator.setVisibility(VISIBLE);
    }

    public void deselect() {
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_30_transparent));
        // INVISIBLE rather than GONE keeps the indicator's space in the layout while it is hidden.
        indicator.setVisibility(INVISIBLE);
    }
}
