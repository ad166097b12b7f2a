package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the recommend contents registered at start.
 */
public class ContentRecommendManager {

    private static final ContentRecommendManager INSTANCE = new ContentRecommendManager();

    private final List<RecommendContent> contents = new ArrayList<>();

    public static ContentRecommendManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(RecommendContent content) {
        contents.add(content);
    }
}
