package com.drabevik.max.core;

/**
 * The outcome of one scan: whether it has finished and the size it found.
 */
public class ScanResult2 {

    private final boolean finished;
    private final long size;

    public ScanResult2(boolean finished, long size) {
        this.finished = finished;
        this.size = size;
    }

    public boolean isFinished() {
        return finished;
    }

    public long getSize() {
        return size;
    }
}
