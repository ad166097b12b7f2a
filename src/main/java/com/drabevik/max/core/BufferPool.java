/*
 * Keeps a size-capped pool of reusable byte arrays in two lists: bufferQueue in insertion order so
 * the oldest is evicted first, and sortedBuffers ordered by length for best-fit lookup.
 * currentSize is the total length of pooled arrays, and all public methods lock the pool.
 */
package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BufferPool {
    public final List<byte[]> bufferQueue = new ArrayList<>();
    public final int maxSize;
    public final List<byte[]> sortedBuffers = new ArrayList<>(64);
    public int currentSize = 0;

    public static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] left, byte[] right) {
            return left.length - right.length;
        }
    };

    public BufferPool(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Arrays longer than maxSize are dropped. After insertion, evict trims the oldest arrays, so
     * with maxSize 100, adding 60 then 50 leaves only the 50-byte array.
     */
    public synchronized void add(byte[] buffer) {
        if (buffer == null || buffer.length > this.maxSize) {

        } else {
            this.bufferQueue.add(buffer);
            int pos = Collections.binarySearch(this.sortedBuffers, buffer, SIZE_COMPARATOR);
            if (pos < 0) {
                pos = -pos - 1;
            }
            this.sortedBuffers.add(pos, buffer);
            this.currentSize += buffer.length;
            evict();
        }
    }

    public final synchronized void evict() {
        while (this.currentSize > this.maxSize) {
            byte[] buffer = this.bufferQueue.remove(0);
            this.sortedBuffers.remove(buffer);
            this.currentSize -= buffer.length;
        }
    }

    public synchronized byte[] obtain(int length) {
        byte[] buffer;

        // Takes the first, hence shortest, array at least length long, which may be longer than
        // asked and keeps its old contents; with no fit a new array is allocated.
        for (int i = 0; i < this.sortedBuffers.size(); i++) {
            buffer = this.sortedBuffers.get(i);
            if (buffer.length >= length) {
                this.currentSize -= buffer.length;
                this.sortedBuffers.remove(i);
                this.bufferQueue.remove(buffer);
                return buffer;
            }
        }
        return new byte[length];
    }
}
