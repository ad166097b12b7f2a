/*
 * A byte array output stream whose backing arrays are taken from and returned to a BufferPool. The
 * constructor asks for at least 256 bytes, and every write first grows the buffer through
 * ensureCapacity. close returns the buffer and nulls it, so no write may follow close.
 */
package com.drabevik.max.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    public final BufferPool pool;

    public PooledByteArrayOutputStream(BufferPool pool, int approxSize) {
        super();
        this.pool = pool;
        buf = pool.obtain(Math.max(approxSize, 256));

    }

    @Override
    public void close() throws IOException {
        this.pool.add(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.add(this.buf);
    }

    public final void ensureCapacity(int needed) {
        if (count + needed <= buf.length) {
            return;
        }

        // Asks for twice the total needed; for example, 300 bytes held plus 50 needed requests
        // 700. The old array then goes back to the pool.
        byte[] dest = this.pool.obtain((count + needed) * 2);
        System.arraycopy(buf, 0, dest, 0, count);
        this.pool.add(this.buf);
        buf = dest;
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
