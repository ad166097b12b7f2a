package com.drabevik.max.core;

/**
 * Holds the state of the QQ scan: whether it runs, whether a result is held and how much it found
 * that can be cleaned.
 */
public class QQCleanManager {

    private static final QQCleanManager INSTANCE = new QQCleanManager();

    private boolean scanning;
    private boolean hasResult;
    private long cleanableSize;

    public static QQCleanManager getInstance() {
        return INSTANCE;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public boolean hasScanResult() {
        return hasResult;
    }

    public long getCleanableSize() {
        return cleanableSize;
    }

    public void setScanResult(long cleanableSize) {
        this.cleanableSize = cleanableSize;
        this.hasResult = true;
    }
}
