/*
 * A ViewPager whose touch handling can be switched off. An IllegalArgumentException thrown by the
 * pager's own touch handling is caught, and the event is then reported as not handled.
 */
package com.bridazo.test.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchableViewPager extends ViewPager {
    private boolean touchable = true;

    public TouchableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // When not touchable, all events are intercepted and consumed without reaching the pager or its children.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When touchable is false the pager's handling is skipped entirely, because of
            // short-circuiting.
            return !touchable || super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Returning true while not touchable consumes each event here instead of leaving it
            // for the parent.
            return !touchable || super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
