package com.drabevik.max.core;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Utils {

    public static String encodeBase64(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return "";
        }

        // Flag 10 is URL_SAFE | NO_WRAP. Null or empty input gives "".
        return Base64.encodeToString(uid.getBytes(), 10);
    }
}
