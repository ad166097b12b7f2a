package com.drabevik.max.core;

/**
 * The clicks a vital-notification page reports to its screen.
 */
public interface OnClickEventListener {
    void onNavigationClick();

    void onBackKeyDown();

    void onActivateClick();

    void onSettingClick();
}
