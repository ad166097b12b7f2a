/*
 * Abstract vertical, centered LinearLayout for one tab: each constructor inflates the subclass's
 * layout into itself and then calls setupViews, so a subclass supplies getLayoutRes and fills the
 * public title, icon and description fields. The getters and the visibility helpers only read
 * those fields and never assign them.
 */
package com.bridazo.test.module.fullscan.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bridazo.test.R;

public abstract class TabView extends LinearLayout {

    public TextView titleView;
    public TabIcon tabIcon;
    public TextView descTextView;

    /**
     * getLayoutRes and setupViews run inside this constructor, before any subclass field
     * initializer or constructor body, so neither may rely on subclass fields.
     */
    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        setupViews();
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        setupViews();
    }

    public abstract void setupViews();

    public TextView getDescTextView() {
        return descTextView;
    }

    public boolean getDescTextViewVisible() {
        return descTextView.getVisibility() == VISIBLE;
    }

    public abstract int getLayoutRes();

    public TabIcon getTabIcon() {
        return tabIcon;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        // Sets full width and the fixed tab height from resources, replacing any layout params set
        // before this point.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout_with_icon)));
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
    }

    /**
     * Hiding uses GONE, so a hidden description takes no space; getDescTextViewVisible reports
     * false then, and also for INVISIBLE.
     */
    public void setDescTextViewVisible(boolean visible) {
        (visible ? descTextView : descTextView).setVisibility(visible ? VISIBLE : GONE);
    }
}
