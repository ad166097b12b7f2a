/*
 * Keeps BottomTabView styles in step with TabLayout selection, turning the previous tab unselected
 * and the new tab selected, while reselection changes nothing. Custom views are cast to
 * BottomTabView, so any other custom view type throws ClassCastException.
 */
package com.bridazo.test.main.view;

import com.google.android.material.tabs.TabLayout;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        BottomTabView view = (BottomTabView) tab.getCustomView();
        if (view != null) {
            view.showUnselectedState();
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        BottomTabView view = (BottomTabView) tab.getCustomView();
        if (view != null) {
            view.showSelectedState();
        }

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
