package com.drabevik.max.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bridazo.test.module.accelerator.view.GameIconView;

/** Lets each game icon page scale and fade itself by its distance from the centre. */
public class CardPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        if (page instanceof GameIconView) {
            ((GameIconView) page).onPageTransform(position);
        }
    }
}
