/*
 * Carries one hashed image to HashCalcTask.groupImage. Posting it to scanner.handler makes
 * grouping run on that handler's thread, one image at a time.
 */
package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class HashResultPoster implements Runnable {
    public final HashCalcTask task;
    public final List images;
    public final ImageInfo image;

    public HashResultPoster(HashCalcTask hashCalcTask, List imagesInDate, ImageInfo imageInfo) {
        task = hashCalcTask;
        images = imagesInDate;
        image = imageInfo;
    }

    @Override
    public void run() {
        task.groupImage(images, image);
    }
}
