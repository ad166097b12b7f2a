/*
 * A SelectionGroup that forwards single-item and whole-set changes to the controller's
 * SimilarSelectionListener set; controller.super() binds the inner superclass to that same
 * controller.
 */
package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

public class TertiarySelection extends PhotoManagerController.SelectionGroup {
    public final PhotoManagerController controller;

    public TertiarySelection(PhotoManagerController controller) {
        controller.super();
        this.controller = controller;
    }

    @Override
    public void notifyItemChanged(ImageInfo item, boolean toggledOn) {
        controller.relaySimilarToggled(item, toggledOn);
    }

    @Override
    public void notifyAllChanged(boolean toggledOn) {
        controller.relaySimilarToggleAll(toggledOn);
    }
}
