/*
 * Extends RecyclerView to keep a running sum of scroll distances and report it, with the previous
 * sum, to one optional listener. RecyclerView reports only deltas through onScrolled, so
 * totalScrollX and totalScrollY are built up from those deltas starting at 0.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SmartRecyclerView extends RecyclerView {
    public int totalScrollX;
    public int totalScrollY;
    public OnScrollChangedListener scrollListener;

    public SmartRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The previous sums are captured before adding the deltas, so a 30 px scroll from 100
        // reports y=130 and oldY=100.
        int previousScrollX = totalScrollX;
        int previousScrollY = totalScrollY;
        totalScrollX += dx;
        totalScrollY += dy;
        if (scrollListener != null) {
            scrollListener.onScrollChanged(totalScrollX, totalScrollY, previousScrollX, previousScrollY);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    /**
     * Only one listener is held; a new one replaces the old, and null stops the reports.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener l) {
        scrollListener = l;
    }
}
