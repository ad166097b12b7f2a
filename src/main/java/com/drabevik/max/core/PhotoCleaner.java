package com.drabevik.max.core;

import android.os.RemoteException;

import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;

/**
 * Lists the photos on storage on a worker thread for the listener set for a series, one by one.
 */
public class PhotoCleaner {

    private volatile boolean finished;

    public void setListener(int seriesType, final IPhotoSimilarCallback listener) {
        finished = false;
        new Thread(() -> {
            try {
                listener.onSimilarStarted();
                for (ImageInfo info : ImageUtils.getAllImages()) {
                    if (finished) {
                        break;
                    }
                    listener.onSimilarFound(info);
                }
                listener.onSimilarFinished();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void finish() {
        finished = true;
    }
}
