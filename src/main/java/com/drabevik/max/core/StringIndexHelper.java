package com.drabevik.max.core;

/**
 * Index of text in text (the Kotlin indexOf with its default-argument mask and marker).
 */
public class StringIndexHelper {

    public static int indexOf(CharSequence text, CharSequence other, int startIndex, boolean ignoreCase, int mask, Object marker) {
        if (text == null || other == null) {
            return -1;
        }
        String haystack = text.toString();
        String needle = other.toString();
        if (!ignoreCase) {
            return haystack.indexOf(needle, startIndex);
        }
        for (int i = Math.max(startIndex, 0); i + needle.length() <= haystack.length(); i++) {
            if (haystack.regionMatches(true, i, needle, 0, needle.length())) {
                return i;
            }
        }
        return -1;
    }
}
