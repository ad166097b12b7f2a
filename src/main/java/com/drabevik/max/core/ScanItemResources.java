/*
 * Holds the view IDs and layout resource for one scan list item, readable as public fields or
 * through getters. Nothing is set here, so each value stays 0 until a caller assigns it.
 */
package com.drabevik.max.core;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public class ScanItemResources {

    @IdRes
    public int titleId;
    @IdRes
    public int iconId;
    @IdRes
    public int subtitleId;
    @IdRes
    public int actionId;
    @LayoutRes
    public int layoutId;

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getSubtitleId() {
        return subtitleId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getActionId() {
        return actionId;
    }
}
