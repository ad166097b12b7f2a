package com.bridazo.test.module.photomanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The full-screen photo pager. A multi-touch gesture on a page can make ViewPager's intercept
 * throw ("pointerIndex out of range"); such an event is not intercepted.
 */
public class PhotoManagerViewPager extends ViewPager {

    public PhotoManagerViewPager(Context context) {
        super(context);
    }

    public PhotoManagerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
