package com.drabevik.max.core;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    /** A device id is valid when it holds something besides zeros and dashes ("0000-00..." means no id). */
    public static boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if (c != '0' && c != '-') {
                return true;
            }
        }
        return false;
    }
}
