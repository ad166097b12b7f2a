/*
 * Boost tab view: it supplies its layout resource, and on refresh it sets the boost title and
 * styles the red dot as a 7dp image without changing its visibility.
 */
package com.bridazo.test.main.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.drabevik.max.cn.ResourceStrings;
import com.bridazo.test.R;

public class MemoryTabView extends TabView {
    public MemoryTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.tab_main_memory;
    }

    /**
     * titleView and redPointView are used without null checks, so the layout must provide both.
     */
    @Override
    protected final void refreshContent() {
        titleView.setText(R.string.main_tab_boost);
        redPointView.setWidth(ResourceStrings.dpToPx(7));
        redPointView.setHeight(ResourceStrings.dpToPx(7));
        redPointView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_red_dot));
    }
}
