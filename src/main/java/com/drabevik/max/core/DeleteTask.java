/*
 * Runs on its own thread: moves every image in the set to the recycle bin, one path at a time,
 * then hands the same set on for the in-memory cleanup.
 */
package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.Iterator;
import java.util.Set;

public class DeleteTask implements Runnable {
    public final Set items;
    public final PhotoManagerController.DeleteCompleteCallback callback;
    public final PhotoManagerController controller;

    public DeleteTask(PhotoManagerController controller, Set items, PhotoManagerController.DeleteCompleteCallback callback) {
        this.controller = controller;
        this.items = items;
        this.callback = callback;
    }

    public void run() {
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext())
        {
            RecycleBinUtils.moveToRecycleBin(((ImageInfo)iterator.next()).path);
        }

        // Posting to the main handler keeps list and listener updates on the thread where scan
        // results are also applied.
        PhotoManagerController.peekMainHandler(this.controller).post(new DeleteTaskDone(this));
    }
}
