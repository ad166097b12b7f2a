/*
 * Feeds a ViewPager with pages taken from a list of hosts, each supplying a ready view through its
 * view holder. The view itself serves as the page key: instantiateItem adds it full-size to the
 * container, isViewFromObject matches by identity, and destroyItem removes it again.
 */
package com.drabevik.max.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {

    public final List<HeaderViewHost> viewList;

    public ViewPagerAdapter(List<? extends HeaderViewHost> viewList) {
        Intrinsics.checkNotNullParameter(viewList, "viewList");

        // Keeps the caller's list reference rather than a copy, so the page count follows later
        // changes to it, which a PagerAdapter must be told of with notifyDataSetChanged.
        this.viewList = (List<HeaderViewHost>) viewList;
    }

    @Override
    public final int getCount() {
        return viewList.size();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(obj, "obj");

        // Only View keys are removed; instantiateItem always returns a View, so any other object
        // is ignored.
        if (obj instanceof View) {
            container.removeView((View) obj);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        View view = viewList.get(position).getViewHolder().getView();
        // If a host hands back a view that is still attached, addView throws, so destroyItem must
        // have removed it first.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(obj, "obj");

        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == obj;
    }
}
