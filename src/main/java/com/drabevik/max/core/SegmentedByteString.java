/*
 * An immutable byte string over a prefix of a Buffer2 that keeps references to the buffer's
 * segment arrays instead of copying them, plus a directory that locates every byte. getByte(),
 * toByteArray(), write(), rangeEquals() and hashCode() walk the directory directly. Text,
 * encoding, digest and substring operations first flatten everything into a plain ByteString copy.
 * The constructor marks each source segment as shared because this object now reads from the same
 * arrays.
 */
package com.drabevik.max.core;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {
    /**
     * The segments are held in an array and a parallel directory index array.
     * The directory index has twice as many elements as there are segments.
     * <p>
     * In the first half of the directory index, each element is the cumulative
     * byte count of all segments up to & including that index. To find the
     * segment that contains the {@code i}th byte use a binary search of this
     * array's values for {@code i + 1}.
     * <p>
     * In the second half of the directory index each element is the position
     * of the first byte of the corresponding segment within its data array.
     */
    public final transient byte[][] segments;
    public final transient int[] directory;

    public SegmentedByteString(Buffer2 buffer, int byteCount) {
        super(null);
        // Rejects a byteCount larger than the buffer holds.
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        // The first pass counts segments until their readable bytes cover byteCount; an empty
        // segment stops construction with an AssertionError.
        for (ByteSegment s = buffer.head; offset < byteCount; s = s.next) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            offset += s.limit - s.pos;
            segmentCount++;
        }

        // Walk through the buffer again to assign segments and build the directory.
        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];
        int pos = 0;
        int byteCountSoFar = 0;
        for (ByteSegment s = buffer.head; byteCountSoFar < byteCount; s = s.next) {
            this.segments[pos] = s.data;
            byteCountSoFar += s.limit - s.pos;
            // The last segment may hold more bytes than are wanted, so its cumulative count is
            // clamped. Two 8192-byte segments with byteCount 10000 give the directory 8192 and
            // 10000, followed by the two start positions.
            if (byteCountSoFar > byteCount) byteCountSoFar = byteCount;
            this.directory[pos] = byteCountSoFar;
            this.directory[this.segments.length + pos] = s.pos;
            s.shared = true;
            pos++;
        }
    }

    /**
     * Returns the index of the segment that contains the `pos`th byte of this.
     */
    public final int segmentIndex(int pos) {
        // Binary search on the cumulative counts for pos + 1. With counts 3, 7, 10, pos 2 searches
        // for 3 and finds it at index 0. pos 5 searches for 6 and misses, and ~i turns the result
        // back into insertion point 1, the second segment.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    @Override
    public String utf8() {
        return toByteString().utf8();
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    @Override
    public String hex() {
        return toByteString().hex();
    }

    @Override
    public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override
    public ByteString toAsciiUppercase() {
        return toByteString().toAsciiUppercase();
    }

    @Override
    public ByteString digest() {
        return toByteString().digest();
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    public final ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    @Override
    public byte getByte(int pos) {
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segmentIndex(pos);
        // With counts 3, 7, 10 and pos 5, segmentOffset is 3, so the byte sits 2 past that
        // segment's start position in its array.
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        return segments[segment][pos - segmentOffset + segmentPos];
    }

    @Override
    public int size() {
        // The last cumulative count is the total length.
        return directory[segments.length - 1];
    }

    @Override
    public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentOffset = 0;
        for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
            int segmentPos = directory[segments.length + s];
            int nextSegmentOffset = directory[s];
            // Each segment contributes the bytes between the previous cumulative count and its
            // own, copied from its start position.
            System.arraycopy(segments[s], segmentPos, result, segmentOffset,
                    nextSegmentOffset - segmentOffset);
            segmentOffset = nextSegmentOffset;
        }
        return result;
    }

    @Override
    public void write(Buffer2 buffer) {
        int segmentOffset = 0;
        for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
            int segmentPos = directory[segments.length + s];
            int nextSegmentOffset = directory[s];
            // Appends wrappers over the same arrays to the buffer's circular list instead of
            // copying; in an empty buffer, the first wrapper becomes a head linked to itself.
            ByteSegment segment = new ByteSegment(
                    segments[s], segmentPos, segmentPos + nextSegmentOffset - segmentOffset, true, false);
            if (buffer.head == null) {
                buffer.head = segment.next = segment.prev = segment;
            } else {
                buffer.head.prev.push(segment);
            }
            segmentOffset = nextSegmentOffset;
        }
        // segmentOffset ends equal to size(), so the buffer grows by exactly this string's length.
        buffer.size += segmentOffset;
    }

    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Bounds on other are left to other.rangeEquals, which receives one segment slice at a
        // time.
        if (offset < 0 || offset > size() - byteCount) return false;

        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int segmentSize = directory[s] - segmentOffset;
            // Each step compares at most what remains in the current segment; with counts 3, 7,
            // 10, comparing 5 bytes from offset 2 takes 1 byte from segment 0, then 4 from segment
            // 1.
            int count = Math.min(byteCount, segmentSize - (offset - segmentOffset));
            int segmentPos = directory[segments.length + s];
            if (!other.rangeEquals(otherOffset, segments[s], offset - segmentOffset + segmentPos, count)) {
                return false;
            }
            offset += count;
            otherOffset += count;
            byteCount -= count;
        }

        return true;
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int segmentSize = directory[s] - segmentOffset;
            int count = Math.min(byteCount, segmentSize - (offset - segmentOffset));
            int segmentPos = directory[segments.length + s];
            if (!Util.arrayRangeEquals(
                    segments[s], offset - segmentOffset + segmentPos, other, otherOffset, count)) {
                return false;
            }
            offset += count;
            otherOffset += count;
            byteCount -= count;
        }

        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ByteString) {
            ByteString that = (ByteString) o;
            // Sizes are compared first, so rangeEquals never runs past either end.
            return that.size() == size() && rangeEquals(0, that, 0, size());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed, so contents whose hash is 0 are recomputed on every call.
        int result = cachedHash;
        if (result != 0) return result;

        result = 1;
        for (int s = 0, segmentsLength = segments.length, pos = 0; s < segmentsLength; s++) {
            byte[] segment = segments[s];
            int segmentPos = directory[segmentsLength + s];
            int nextSegmentOffset = directory[s];
            // Applies the running 31 * result + byte over all bytes in order, reading them segment
            // by segment.
            for (int i = segmentPos, limit = nextSegmentOffset - pos + segmentPos; i < limit; i++) {
                result = 31 * result + segment[i];
            }
            pos = nextSegmentOffset;
        }
        cachedHash = result;
        return result;
    }

    @Override
    public String toString() {
        return toByteString().toString();
    }
}
