/*
 * Ad item base that passes its config and both listeners up, and lets the item listener be swapped
 * after construction.
 */
package com.drabevik.max.core;

public abstract class AbstractAdItem extends BaseAdItem {
    public AbstractAdItem(AdConfig adConfig, AdItemListener itemListener, AdItemListener adListener, Boolean isServices) {
        super(adConfig, itemListener, adListener);
    }

    public void setAdListener(AdItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
