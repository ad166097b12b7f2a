/*
 * Detects a downward swipe over a percent-based layout and then takes over the rest of that touch
 * stream. dispatchTouchEvent records the down point and, on release, sets swiped before passing
 * the event on. onInterceptTouchEvent therefore sees the flag during that same release and claims
 * it from the child views. onTouchEvent consumes whatever reaches the layout itself.
 */
package com.bridazo.test.main.advancedpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drabevik.max.cn.ResourceStrings;

public class AdvancedPageLayout extends PercentRelativeLayout {

    private SwipeListener listener;

    private float startX;

    private float startY;

    private boolean swiped;

    public AdvancedPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * swiped is set before the super call so that interception applies to this same release; a
     * child that held the gesture then receives a cancel in place of the up. Example at 1 px per
     * dp: down at (100,100) and up at (110,150) give offsetY 50 > 20 and offsetX 10 < 30, so
     * swiped becomes true. offsetX is signed, so only rightward movement is limited.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts unswiped, so one swipe does not cause later gestures to
                // be intercepted.
                swiped = false;
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float offsetY = ev.getY() - startY;
                float offsetX = ev.getX() - startX;
                if (offsetY > ResourceStrings.dpToPx(20) && offsetX < ResourceStrings.dpToPx(30)) {
                    swiped = true;
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Once a swipe is flagged, the event goes to this layout's onTouchEvent instead of the child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swiped) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Returns true for every event, so a gesture that starts on empty space keeps sending its
     * later events here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    interface SwipeListener {

    }
}
