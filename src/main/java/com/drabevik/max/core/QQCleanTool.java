package com.drabevik.max.core;

/**
 * "More" page tool QQClean: eligible while QQ junk can be cleaned.
 */
public final class QQCleanTool implements CleanerModule {
    @Override
    public String getName() {
        return "QQClean";
    }

    @Override
    public boolean isEligible() {
        return QQCleanHelper.isQqInstalled() && QQCleanManager.getInstance().getCleanableSize() > 0;
    }
}
