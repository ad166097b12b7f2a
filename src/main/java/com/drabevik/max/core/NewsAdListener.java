package com.drabevik.max.core;

/** Told when a news-feed ad row (viewType 1) is shown or clicked; tag names the row's source. */
public interface NewsAdListener {
    void onAdShow(int viewType, String tag);

    void onAdClick(int viewType, String tag);
}
