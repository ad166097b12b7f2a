/*
 * Sets up the CPU tab: it supplies its own layout resource, and on refresh it sets the cool-down
 * title and styles the red dot as a 7dp image without changing its visibility.
 */
package com.bridazo.test.main.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.drabevik.max.cn.ResourceStrings;
import com.bridazo.test.R;

public class CpuTabView extends TabView {
    public CpuTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CpuTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.tab_main_cpu;
    }

    @Override
    protected final void refreshContent() {
        // titleView is null-checked, but redPointView is used without a check, so the layout must
        // provide it.
        if (titleView != null) {
            titleView.setText(R.string.cool_down);
        }
        redPointView.setWidth(ResourceStrings.dpToPx(7));
        redPointView.setHeight(ResourceStrings.dpToPx(7));
        redPointView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_red_dot));
    }
}
