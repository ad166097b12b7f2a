package com.drabevik.max.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Picks the blurry photos: too few sharp edges, measured as a low variance of the Laplacian of a
 * downsampled copy. (The photo manager keeps these in its "duplicate" list, which its blurry row
 * shows.)
 */
public class ImageFilter {

    /** A Laplacian variance below this means the photo is blurry. */
    private static final double BLUR_THRESHOLD = 100;

    public static boolean accept(ImageInfo info) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(info.path, options);
        if (bitmap == null || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        double sum = 0;
        double sumSq = 0;
        int n = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                double lap = 4 * gray(pixels[y * w + x]) - gray(pixels[y * w + x - 1]) - gray(pixels[y * w + x + 1])
                        - gray(pixels[(y - 1) * w + x]) - gray(pixels[(y + 1) * w + x]);
                sum += lap;
                sumSq += lap * lap;
                n++;
            }
        }
        double mean = sum / n;
        return sumSq / n - mean * mean < BLUR_THRESHOLD;
    }

    private static double gray(int color) {
        return ((color >> 16) & 0xff) * 0.299 + ((color >> 8) & 0xff) * 0.587 + (color & 0xff) * 0.114;
    }

}
