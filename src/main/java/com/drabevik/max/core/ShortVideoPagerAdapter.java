package com.drabevik.max.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The pages of the short-video gallery, one fragment per tab title: the tab pager under the name
 * the gallery uses.
 */
public class ShortVideoPagerAdapter extends TabPagerAdapter {

    public ShortVideoPagerAdapter(FragmentManager fragmentManager, String[] titles, List<Fragment> fragments) {
        super(fragmentManager, titles, fragments);
    }
}
