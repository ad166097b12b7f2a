package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hashes already computed, by photo path, so a later scan reuses them while the photo's time
 * is unchanged.
 */
public class ImageInfoStore {

    private static final ImageInfoStore INSTANCE = new ImageInfoStore();
    private final Map<String, ImageInfo> cache = new ConcurrentHashMap<>();

    public static ImageInfoStore getInstance() {
        return INSTANCE;
    }

    public Map<String, ImageInfo> getCache() {
        return cache;
    }

    public void save(ImageInfo info) {
        cache.put(info.path, info);
        info.saved = true;
    }
}
