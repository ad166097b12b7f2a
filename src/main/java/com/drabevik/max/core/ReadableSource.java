package com.drabevik.max.core;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads in chunks into a DataBuffer. getSource exposes the underlying DataSource.
 */
public interface ReadableSource extends Closeable {
    long readChunk(DataBuffer sink, long byteCount);

    DataSource getSource();

    @Override
    void close() throws IOException;
}
