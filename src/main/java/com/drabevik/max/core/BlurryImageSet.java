/*
 * Selection set that PhotoCleanerManager uses as largeSelector. It forwards single-image changes
 * to notifyChangeItem and whole-selection changes to notifySelectionStatus, so both reach the
 * ImageSelectionListener set.
 */
package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

public class BlurryImageSet extends PhotoCleanerManager.ImageSet {

    public final PhotoCleanerManager owner;

    public BlurryImageSet(final PhotoCleanerManager owner2) {
        owner2.super();
        this.owner = owner2;
    }

    @Override
    public void onItemChanged(final ImageInfo image, final boolean selected) {
        this.owner.notifyChangeItem(image, selected);
    }

    @Override
    public void onStateChanged(final boolean whetherVisible) {
        this.owner.notifySelectionStatus(whetherVisible);
    }
}
