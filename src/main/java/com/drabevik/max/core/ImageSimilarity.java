package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Two photos are similar when their difference hashes differ in at most 10 of 64 bits.
 */
public class ImageSimilarity {

    private static final int MAX_DISTANCE = 10;

    public static boolean isSimilar(ImageInfo first, ImageInfo second) {
        return Long.bitCount(first.hash ^ second.hash) <= MAX_DISTANCE;
    }
}
