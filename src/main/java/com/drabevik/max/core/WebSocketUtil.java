/*
 * WebSocket frame helpers: applyMask XORs buffer bytes with a mask key, and checkCloseCode throws
 * IllegalArgumentException carrying the message that buildCloseCodeMessage returns.
 */
package com.drabevik.max.core;

import okio.Buffer;

public final class WebSocketUtil {
    // XORs every byte under the cursor with the key, continuing the key position across segments
    public static void applyMask(final Buffer.UnsafeCursor buffer, final byte[] maskKey) {
        // The cursor must already sit on a segment, because data is read before next is first
        // called. A key of length 4 and a 6-byte first segment start the second segment at key
        // index 2.
        int maskKeyOffset = 0;
        do {
            final byte[] data = buffer.data;
            for (int i = buffer.start; i < buffer.end; i++) {
                data[i] = (byte) (data[i] ^ maskKey[maskKeyOffset % maskKey.length]);
                maskKeyOffset++;
            }
        } while (buffer.next() != -1);
    }

    public static void checkCloseCode(int code) {
        String message = buildCloseCodeMessage(code);
        if (message != null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static String buildCloseCodeMessage(int code) {
        // Codes 1000 to 4999 pass except 1004–1006 and 1015–2999: 999 and 5000 fail the range,
        // 1005 is reserved, and 3000 returns null.
        if (code < 1000 || code >= 5000) {
            return "Code must be in range [1000,5000): " + code;
        }
        if ((code >= 1004 && code <= 1006) || (code >= 1015 && code <= 2999)) {
            return "Code " + code + " is reserved and may not be used.";
        }
        return null;
    }
}
