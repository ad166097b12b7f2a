package com.drabevik.max.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Task lifecycle callbacks. The "At" variants also carry an index, and onError may receive a null
 * error.
 */
public interface TaskListener {

    void onStart();

    void onError(@NonNull DownloadTask task, @Nullable AdError error);

    void onLoaded(AdItem2 adItem);

    void onLoadedAt(AdItem2 adItem, int index);

    void onClicked(AdItem2 adItem);

    void onClickedAt(AdItem2 adItem, int index);

    void onClosed(AdItem2 adItem);

}
