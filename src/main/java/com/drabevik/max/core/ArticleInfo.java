/*
 * Read-only contract for one article entry: its link, its cover image addresses, its publish time,
 * its source and title, and whether it has video or is stuck.
 */
package com.drabevik.max.core;

import java.util.List;

public interface ArticleInfo {
    String getArticleUrl();

    List<String> getCoverImageList();

    long getPublishTime();

    String getSource();

    String getTitle();

    boolean hasVideo();

    boolean isStick();
}
