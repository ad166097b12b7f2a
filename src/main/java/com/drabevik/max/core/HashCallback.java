/*
 * Bridges ImageInfoTask callbacks to the scan. Each result is queued for grouping, and any error
 * aborts the whole scan with the reported type and message; start and progress are ignored.
 */
package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

/**
 * Results arrive on the task's worker thread; HashResultPoster hands them to groupImage on
 * scanner.handler's thread.
 */
public class HashCallback implements AsyncScanTask.ScanCallback<Void, ImageInfo> {
    public final HashCalcTask task;
    /**
     * The shared imagesInDate list; groupImage uses only its size to detect completion.
     */
    public final List images;

    public HashCallback(HashCalcTask hashCalcTask, List imagesInDate) {
        task = hashCalcTask;
        images = imagesInDate;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(Void result) {

    }

    @Override
    public void onResult(ImageInfo item) {
        task.scanner.handler.post(new HashResultPoster(task, images, item));
    }

    @Override
    public void onError(int type, Exception e) {
        task.scanner.abortWithError(type, e.getMessage());
    }
}
