package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

/**
 * ImageInfoTask is given scanner.handler, so onItemDone reaches groupImage on that thread.
 */
public class HashCallback implements AsyncScanTask.ScanCallback<Void, ImageInfo> {
    public final HashCalcTask task;
    public final List images;

    public HashCallback(HashCalcTask hashCalcTask, List imagesInDate) {
        task = hashCalcTask;
        images = imagesInDate;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(Void result) {

    }

    @Override
    public void onItemDone(ImageInfo item) {
        task.groupImage(images, item);
    }

    @Override
    public void onError(int type, Exception e) {
        // One failed image aborts the whole scan with the task's error type.
        task.scanner.abortWithError(type, e.getMessage());
    }
}
