package com.bridazo.test.view.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bridazo.test.view.banner.BannerViewPager;

/** A ViewPager whose swiping can be turned off (BannerViewPager's switch); pages then change only through its tabs. */
public class AppViewPager extends BannerViewPager {

    public AppViewPager(Context context) {
        super(context);
    }

    public AppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
