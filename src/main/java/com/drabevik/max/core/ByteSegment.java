/*
 * A slice of a byte array, at most 8192 bytes, holding readable bytes from pos up to limit. It is
 * linked into a circular doubly linked list of segments. Several segments can share one array. A
 * shared copy is not an owner, so nothing may be written into it. The original is marked shared,
 * so its bytes must not be shifted. split, writeTo and compact move bytes between neighbouring
 * segments and hand spare segments to SegmentPool.
 */
package com.drabevik.max.core;

public final class ByteSegment {
  public final byte[] data;
  public int pos;
  public int limit;
  public boolean owner;
  public boolean shared;
  public ByteSegment next;
  public ByteSegment prev;

  public ByteSegment() {
    data = new byte[8192];
    owner = true;
    shared = false;
  }

  public ByteSegment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /**
   * Prefixes of 1024 bytes or more share the array; smaller ones are copied into a pooled segment.
   * Example: split(100) on pos 0, limit 500 copies 100 bytes, links the prefix just before this
   * segment, and moves this segment's pos to 100.
   */
  public final ByteSegment split(int byteCount) {
    if (byteCount <= 0 || byteCount > limit - pos) throw new IllegalArgumentException();

    ByteSegment prefix;

    if (byteCount >= 1024) {
      prefix = sharedCopy();
    } else {
      prefix = SegmentPool.take();
      System.arraycopy(data, pos, prefix.data, 0, byteCount);
    }

    prefix.limit = prefix.pos + byteCount;
    pos += byteCount;
    insertAfter(prefix);
    return prefix;
  }

  public final ByteSegment sharedCopy() {
    shared = true;
    return new ByteSegment(data, pos, limit, true, false);
  }

  /**
   * Despite the name, links segment immediately before this one in the ring.
   */
  public final ByteSegment insertAfter(ByteSegment segment) {
    segment.next = this;
    segment.prev = prev;
    prev.next = segment;
    prev = segment;
    return segment;
  }

  public final ByteSegment removeSelf() {
    ByteSegment result = prev != this ? prev : null;
    next.prev = prev;
    prev.next = next;
    prev = null;
    next = null;
    return result;
  }

  /**
   * When appending would pass 8192, the sink's unread bytes first move to index 0, which is
   * allowed only if the sink is not shared. Example: sink pos 3000, limit 8000, plus 1000 bytes:
   * the sink shifts to 0..5000 and ends at limit 6000.
   */
  public final void writeTo(ByteSegment sink, int byteCount) {
    if (!sink.owner) throw new IllegalArgumentException();

    int newByteCount = sink.limit;

    if (newByteCount + byteCount > 8192) {
      if (sink.shared) throw new IllegalArgumentException();

      if (newByteCount + byteCount - sink.pos > 8192) throw new IllegalArgumentException();

      System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
      sink.limit -= sink.pos;
      sink.pos = 0;
    }

    System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
    sink.limit += byteCount;
    pos += byteCount;
  }

  /**
   * Moves this segment's bytes into next when they fit. Next's leading free space is counted only
   * if next is unshared. After the move, this segment is unlinked and recycled.
   */
  public final void compact() {
    if (next == this) throw new IllegalStateException();
    if (!next.owner) return;

    int byteCount = limit - pos;
    if (byteCount > 8192 - next.limit + (next.shared ? 0 : next.pos)) return;

    writeTo(next, byteCount);
    removeSelf();
    SegmentPool.recycle(this);
  }
}
