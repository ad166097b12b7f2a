/*
 * Carries one hashed image back to its ScanRunnable, so grouping runs on the scanner's handler
 * thread, where the grouping state lives.
 */
package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class PostResultRunnable implements Runnable {

    public final List list;
    public final ImageInfo info;
    public final ScanRunnable owner;

    public PostResultRunnable(ScanRunnable owner, List list, ImageInfo info) {
        this.owner = owner;
        this.list = list;
        this.info = info;
    }

    @Override
    public void run() {
        owner.groupImage(list,info);
    }
}
