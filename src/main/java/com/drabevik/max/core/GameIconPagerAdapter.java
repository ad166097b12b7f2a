package com.drabevik.max.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bridazo.test.module.accelerator.view.GameIconView;

import java.util.List;

/** The game accelerator's pages: one game icon view per page. */
public class GameIconPagerAdapter extends PagerAdapter {
    private final List<GameIconView> iconViews;

    public GameIconPagerAdapter(List<GameIconView> iconViews) {
        this.iconViews = iconViews;
    }

    @Override
    public int getCount() {
        return iconViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GameIconView view = iconViews.get(position);
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
