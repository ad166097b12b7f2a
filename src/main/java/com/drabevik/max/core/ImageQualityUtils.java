package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Ranks two photos of one similar group: more pixels wins, then the bigger file.
 */
public class ImageQualityUtils {

    public static boolean isBetter(ImageInfo current, ImageInfo best) {
        long currentPixels = (long) current.width * current.height;
        long bestPixels = (long) best.width * best.height;
        if (currentPixels != bestPixels) {
            return currentPixels > bestPixels;
        }
        return current.size > best.size;
    }
}
