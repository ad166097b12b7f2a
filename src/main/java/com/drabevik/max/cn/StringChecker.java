package com.drabevik.max.cn;

import android.text.TextUtils;

/** String checks of the older-generation classes. */
public class StringChecker {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
