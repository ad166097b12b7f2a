/*
 * Encodes a string's bytes, in the platform default charset, as URL-safe Base64 on a single line
 * without wrapping.
 */
package com.drabevik.max.core;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Utils {

    public static String encodeBase64(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return "";
        }

        // Null or empty input gives "".
        return Base64.encodeToString(uid.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
