/*
 * Base tab layout that inflates a layout chosen by the subclass into itself, then lets the
 * subclass bind its icon, title and description views. Both constructors run the same two steps in
 * this order, so children already exist when initViews looks them up. The layout is vertical and
 * centred, and the description view is switched between visible and gone.
 */
package com.bridazo.test.main.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;

public abstract class TabView extends LinearLayout {

    protected TabIcon tabIcon;
    protected TextView titleView;
    protected TextView descTextView;


    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(context);
        initViews();
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout(context);
        initViews();
    }

    private void initLayout(Context context) {
        // The inflated layout is attached straight to this LinearLayout, so its children become
        // this view's own children.
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        // Full width, and a fixed height taken from a dimension resource.
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout_with_icon)
        ));
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews();

    public TabIcon getTabIcon() {
        return tabIcon;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescTextView() {
        return descTextView;
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both return false.
     */
    public boolean getDescTextViewVisible() {
        return descTextView.getVisibility() == View.VISIBLE;
    }

    public void setDescTextViewVisible(boolean visible) {
        // Hiding uses GONE, so the description also stops taking up space in the layout.
        descTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
