package com.drabevik.max.core;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Source;

/**
 * Reads in chunks into a Buffer. getSource exposes the underlying Source.
 */
public interface ReadableSource extends Closeable {
    long readChunk(Buffer sink, long byteCount);

    Source getSource();

    @Override
    void close() throws IOException;
}
