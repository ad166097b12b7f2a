package com.drabevik.max.core;

/**
 * A pager page told whether it is the selected one.
 */
public interface PageSelectable {
    void setPageSelected(boolean selected);
}
