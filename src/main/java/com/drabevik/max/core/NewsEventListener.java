package com.drabevik.max.core;

/** Told when a news-feed row (viewType 1 is an ad) is first viewed or clicked. */
public interface NewsEventListener {
    void onItemClicked(int viewType, String category);

    void onItemViewed(int viewType, String category);
}
