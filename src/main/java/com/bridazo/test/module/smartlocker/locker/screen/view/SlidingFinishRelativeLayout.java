package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The locker screen's root layout, which the screen slides away on. */
public class SlidingFinishRelativeLayout extends RelativeLayout {

    public SlidingFinishRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
