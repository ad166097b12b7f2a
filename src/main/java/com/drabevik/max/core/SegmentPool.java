package com.drabevik.max.core;

/** Keeps unused 8 KiB segments (up to 64 KiB) for reuse, so buffers avoid allocating new arrays. */
public final class SegmentPool {
    static final long MAX_SIZE = 64 * 1024;
    static ByteSegment next;
    static long byteCount;

    private SegmentPool() {
    }

    public static ByteSegment take() {
        synchronized (SegmentPool.class) {
            if (next != null) {
                ByteSegment result = next;
                next = result.next;
                result.next = null;
                byteCount -= 8192;
                return result;
            }
        }
        return new ByteSegment();
    }

    public static void recycle(ByteSegment segment) {
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        if (segment.shared) return;
        synchronized (SegmentPool.class) {
            if (byteCount + 8192 > MAX_SIZE) return;
            byteCount += 8192;
            segment.next = next;
            segment.pos = segment.limit = 0;
            next = segment;
        }
    }
}
