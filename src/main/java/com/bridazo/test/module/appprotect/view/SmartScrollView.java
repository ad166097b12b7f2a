/*
 * Extends ScrollView to pass each scroll position change, after the framework's own handling, to
 * one optional listener with the new and old left and top offsets unchanged.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {
    public OnScrollChangedListener scrollListener;

    public SmartScrollView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public SmartScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A null listener simply skips the forwarding, and a new listener set through the setter
        // replaces the old one.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener l) {
        scrollListener = l;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
