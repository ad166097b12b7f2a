package com.drabevik.max.core;

/**
 * "More" page tool ShortVideoClean: eligible while the short-video scan found something to clean.
 */
public final class ShortVideoCleanTool implements CleanerModule {
    @Override
    public String getName() {
        return "ShortVideoClean";
    }

    @Override
    public boolean isEligible() {
        return ResourceUtils.getJunkSize() > 0;
    }
}
