package com.drabevik.max.core;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;

/**
 * The protected-app rules (ProtectedAppFilter) as a filter for scans: an app the rules keep is
 * left out. The flag also keeps system apps without a launcher entry.
 */
public class AppFilterSource extends HSAppFilter {

    private final ProtectedAppFilter filter = new ProtectedAppFilter();
    private final boolean keepHiddenSystemApps;

    public AppFilterSource(boolean keepHiddenSystemApps) {
        this.keepHiddenSystemApps = keepHiddenSystemApps;
    }

    public static AppFilterSource create(boolean keepHiddenSystemApps) {
        return new AppFilterSource(keepHiddenSystemApps);
    }

    public static AppFilterSource getFilter(boolean keepHiddenSystemApps) {
        return new AppFilterSource(keepHiddenSystemApps);
    }

    public static AppFilterSource getFilter() {
        return new AppFilterSource(false);
    }

    @Override
    public boolean shouldKeep(String packageName) {
        return filter.shouldKeep(new HSAppInfo(packageName), keepHiddenSystemApps);
    }
}
