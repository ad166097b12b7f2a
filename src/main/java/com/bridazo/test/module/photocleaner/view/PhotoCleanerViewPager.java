package com.bridazo.test.module.photocleaner.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of a similar-photo group's full-size pages. */
public class PhotoCleanerViewPager extends ViewPager {
    public PhotoCleanerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
