/*
 * Runs on the main thread once the files have been moved, and removes the deleted images from
 * every controller collection: the full, blurry and duplicate lists, each similarity group and all
 * three selection sets. Only after that does it notify the image, group, blurry and delete
 * listeners, and then the optional completion callback.
 */
package com.drabevik.max.core;

import java.util.Iterator;

public class DeleteTaskDone implements Runnable {
    public final DeleteTask task;

    public DeleteTaskDone(DeleteTask task) {
        this.task = task;
    }

    public void run() {
        PhotoManagerController.peekAllImages(this.task.controller).removeAll(this.task.items);

        Iterator groupIterator = PhotoManagerController.peekGroupsByKey(this.task.controller).values().iterator();
        while (groupIterator.hasNext()) {
            ((ImageInfoGroup)groupIterator.next()).removeImages(this.task.items);
        }

        Object selectedGroup;
        PhotoManagerController.peekBlurryImages(this.task.controller).removeAll(this.task.items);
        PhotoManagerController.peekDuplicateImages(this.task.controller).removeAll(this.task.items);

        selectedGroup = PhotoManagerController.peekPrimaryGroup(this.task.controller);
        ((PhotoManagerController.SelectionGroup)selectedGroup).items.removeAll(this.task.items);

        selectedGroup = PhotoManagerController.peekSecondaryGroup(this.task.controller);
        ((PhotoManagerController.SelectionGroup)selectedGroup).items.removeAll(this.task.items);

        selectedGroup = PhotoManagerController.peekTertiaryGroup(this.task.controller);
        ((PhotoManagerController.SelectionGroup)selectedGroup).items.removeAll(this.task.items);

        // Listeners hear about the removal only after every collection is updated, so a listener
        // that rereads the controller already sees the images gone.
        this.task.controller.relayPhotosRemoved(this.task.items);
        this.task.controller.relayGroupSetRemoved(this.task.items);
        this.task.controller.relayBlurryRemoved(this.task.items);
        this.task.controller.relayDeleteSetRemoved(this.task.items);

        // A null callback is allowed and is simply skipped.
        if (this.task.callback != null)
            this.task.callback.onComplete();
    }
}
