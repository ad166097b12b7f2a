/*
 * A SelectionGroup that forwards single-item and whole-set changes to the controller's
 * CacheSelectionListener set; controller.super() binds the inner superclass to that same
 * controller.
 */
package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

public class PrimarySelection extends PhotoManagerController.SelectionGroup {
    public final PhotoManagerController controller;

    public PrimarySelection(PhotoManagerController controller) {
        controller.super();
        this.controller = controller;
    }

    @Override
    public void notifyItemChanged(ImageInfo item, boolean toggledOn) {
        controller.relayCacheItemToggled(item, toggledOn);
    }

    @Override
    public void notifyAllChanged(boolean toggledOn) {
        controller.relayCacheToggleAll(toggledOn);
    }
}
