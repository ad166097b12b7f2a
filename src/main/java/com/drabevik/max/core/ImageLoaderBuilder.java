/*
 * Collects optional image-loading parts and, in build, fills each one left null with a default
 * before assembling an ImageLoader. Values set on the public fields beforehand are kept.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Build;

import java.util.concurrent.ExecutorService;

public class ImageLoaderBuilder {
    public final Context appContext;
    public ExecutorService executor;
    public Fetcher.Factory networkFetcher;
    public DiskCache diskCache;
    public ExecutorService fetchExecutor;
    public ImageCache imageCache;
    public ImageDecoder imageDecoder;
    public ImageLoadScheme scheme;

    public ImageLoaderBuilder(Context context) {
        appContext = context.getApplicationContext();
    }

    public ImageLoader build() {
        if (executor == null) {
            // Sized to the processor count, with a minimum of 1: 8 processors give
            // PriorityExecutor(8).
            int max = Math.max(1, Runtime.getRuntime().availableProcessors());
            executor = new PriorityExecutor(max);
        }
        if (fetchExecutor == null) {
            fetchExecutor = new PriorityExecutor(1);
        }
        CacheEnvironment cacheEnvironment = new CacheEnvironment(appContext);
        if (imageDecoder == null) {
            // On API 11 and up the imageDecoder slot gets a memory cache sized by
            // CacheEnvironment; below that it gets NoMemoryCache.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                int memorySize = cacheEnvironment.getMemoryCacheSize();
                imageDecoder = new LruMemoryCache(memorySize);
            } else {
                imageDecoder = new NoMemoryCache();
            }
        }
        if (diskCache == null) {
            diskCache = new LruDiskCache(cacheEnvironment.getDiskCacheSize());
        }
        if (networkFetcher == null) {
            networkFetcher = new NetworkFetcher(appContext);
        }
        // Built after the disk cache, fetcher and both executors because ImageCache takes them; a
        // caller-supplied imageCache keeps its own parts even if those fields were also set.
        if (imageCache == null) {
            imageCache = new ImageCache(diskCache, networkFetcher, fetchExecutor, executor);
        }
        if (scheme == null) {
            scheme = ImageLoadScheme.DEFAULT;
        }
        return new ImageLoader(imageCache, diskCache, imageDecoder, appContext, scheme);
    }
}
