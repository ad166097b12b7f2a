/*
 * Holds one app junk cache together with an index and a count as public fields set by the
 * constructor.
 */
package com.drabevik.max.core;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

public class AppJunkCacheInfo {
    public int index;
    public int count;
    public HSAppJunkCache cache;
    public AppJunkCacheInfo(int index, int count, HSAppJunkCache cache) {
        this.index = index;
        this.count = count;
        this.cache = cache;
    }
}
