/*
 * Clean tab view: it supplies its layout resource and sets the upper-case clean title on refresh,
 * leaving the red dot untouched.
 */
package com.bridazo.test.main.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.bridazo.test.R;

public class JunkTabView extends TabView {
    public JunkTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.tab_main_junk;
    }

    /**
     * titleView is used without a null check, so the layout must supply it.
     */
    @Override
    protected final void refreshContent() {
        titleView.setText(R.string.clean_uppercase);
    }
}
