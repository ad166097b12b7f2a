/*
 * Wraps a ByteSink with an in-memory Buffer so that small writes collect there and are passed on
 * in chunks. Each write method appends to buffer and then calls emitCompleteSegments. That call
 * forwards only the bytes counted by completeSegmentByteCount and leaves any partial tail
 * buffered. emit pushes everything buffered, while flush pushes everything and then also flushes
 * the sink. The closed flag is set only by close, and after that each write, emit and flush throws
 * IllegalStateException.
 */
package com.drabevik.max.core;

import java.nio.ByteBuffer;

public final class BufferedSinkImpl implements BufferedByteSink {

    /**
     * Returned by buffer(); bytes placed here reach sink only on the next emit,
     * emitCompleteSegments, flush or close.
     */
    public final Buffer buffer = new Buffer();

    public final ByteSink sink;

    /**
     * Set by close even when writing to or closing the sink throws.
     */
    public boolean closed;

    public BufferedSinkImpl(ByteSink sink) {
        if (sink == null) {
            throw new NullPointerException("sink == null");
        }

        this.sink = sink;
    }

    @Override
    public Buffer buffer() {
        return buffer;
    }

    @Override
    public BufferedByteSink writeUtf8(String string) {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeUtf8(string);
        return emitCompleteSegments();
    }

    @Override
    public BufferedByteSink write(ByteString byteString) {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.write(byteString);
        return emitCompleteSegments();
    }

    @Override
    public BufferedByteSink write(byte[] source) {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.write(source);
        return emitCompleteSegments();
    }

    @Override
    public BufferedByteSink write(byte[] source, int offset, int byteCount) {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.write(source, offset, byteCount);
        return emitCompleteSegments();
    }

    @Override
    public long writeAll(ByteSource source) {
        if (source == null) {
            throw new IllegalArgumentException("source == null");
        }
        long totalBytesRead = 0;
        // Reads up to 8192 bytes per pass straight into buffer until source returns -1; an empty
        // source returns 0 and sends nothing to sink.
        for (long readCount; (readCount = source.read(buffer, 8192L)) != -1; ) {
            totalBytesRead += readCount;
            emitCompleteSegments();
        }
        return totalBytesRead;
    }

    @Override
    public void write(Buffer source, long byteCount) {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.write(source, byteCount);
        emitCompleteSegments();
    }

    @Override
    public int write(ByteBuffer source) {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        // The count reported by Buffer.write is kept before emitting so that it can be returned.
        int result = buffer.write(source);
        emitCompleteSegments();
        return result;
    }

    @Override
    public BufferedByteSink emit() {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        // Sends the whole buffer, partial segment included; unlike flush, it does not flush sink.
        long byteCount = buffer.size();
        if (byteCount > 0) {
            sink.write(buffer, byteCount);
        }
        return this;
    }

    @Override
    public BufferedByteSink emitCompleteSegments() {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        // For example, if 10000 bytes are buffered and completeSegmentByteCount reports 8192, then
        // 8192 go to sink and 1808 stay buffered.
        long byteCount = buffer.completeSegmentByteCount();
        if (byteCount > 0) {
            sink.write(buffer, byteCount);
        }
        return this;
    }

    @Override
    public BufferedByteSink writeShort(int i) {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeShort(i);
        return emitCompleteSegments();
    }

    @Override
    public BufferedByteSink writeInt(int i) {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeInt(i);
        return emitCompleteSegments();
    }

    @Override
    public BufferedByteSink writeIntLe(int i) {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeIntLe(i);
        return emitCompleteSegments();
    }

    @Override
    public BufferedByteSink writeLong(long v) {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeLong(v);
        return emitCompleteSegments();
    }

    @Override
    public BufferedByteSink writeDecimalLong(long v) {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeDecimalLong(v);
        return emitCompleteSegments();
    }

    @Override
    public void flush() {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        if (buffer.size > 0) {
            sink.write(buffer, buffer.size);
        }
        sink.flush();
    }

    @Override
    public boolean isOpen() {
        return !closed;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }

        // Emit buffered data to the underlying sink. If this fails, we still need
        // to close the sink; otherwise we risk leaking resources.
        Throwable thrown = null;
        // Pending bytes are written first so nothing buffered is dropped; a failure is held so
        // that sink.close still runs.
        try {
            if (buffer.size > 0) {
                sink.write(buffer, buffer.size);
            }
        } catch (Throwable e) {
            thrown = e;
        }

        try {
            sink.close();
        } catch (Throwable e) {
            // The first failure wins; a close error that follows a write error is discarded.
            if (thrown == null) {
                thrown = e;
            }
        }

        closed = true;

        // Rethrown only after closed is set, so a repeated close returns at once.
        if (thrown != null)
            ThrowUtil.rethrow(thrown);
    }

    @Override
    public Timeout timeout() {
        return sink.timeout();
    }

    @Override
    public String toString() {
        return "buffer(" + sink + ")";
    }
}
