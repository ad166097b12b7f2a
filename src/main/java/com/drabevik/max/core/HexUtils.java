/*
 * Turns byte arrays into lowercase hexadecimal text, two characters per byte with the high nibble
 * first.
 */
package com.drabevik.max.core;

public class HexUtils {

    public static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String encodeToHex(byte[] bytes, int start, int count) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        if (start < 0 || start + count > bytes.length) {
            throw new IndexOutOfBoundsException();
        }

        char[] out = new char[count * 2];
        int i = 0;
        for (int c = start; c < start + count; c++) {
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes 255 and
            // prints as "ff" instead of producing a negative index.
            int value = bytes[c] & 0xFF;
            // For value 0xAB (171), 171 >> 4 is 10 giving 'a' and 171 & 0x0F is 11 giving 'b'.
            out[i++] = HEX_DIGITS[value >> 4];
            out[i++] = HEX_DIGITS[value & 0x0F];
        }
        return new String(out, 0, i);
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        // Covers the whole array, so an empty array yields an empty string.
        return encodeToHex(bytes, 0, bytes.length);
    }

}
