/*
 * Adapts one hashing task's callbacks to the scanner. A task error aborts the whole scan with the
 * task's code, and each hashed image is posted to the scanner's handler thread for grouping into
 * the shared result list.
 */
package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class HashTaskCallback implements AsyncScanTask.ScanCallback<Void, ImageInfo> {

    public final List list;
    public final ScanRunnable owner;

    public HashTaskCallback(ScanRunnable owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(Void Void) {

    }

    @Override
    public void onError(final int code, Exception e) {
        // One failed image ends the entire scan, cancelling every other task through abortScan.
        owner.scanner.abortScan(code, e.getMessage());
    }

    @Override
    public void onResult(ImageInfo imageInfo) {
        // Results arrive on the task's worker thread; grouping runs on the scanner's thread.
        owner.scanner.handler.post(new PostResultRunnable(owner, list, imageInfo));
    }
}
