package com.drabevik.max.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.File;

/**
 * Reads a photo's size and dimensions and computes its difference hash: the photo shrunk to 9x8
 * grey pixels, one bit per pair of neighbours telling whether brightness falls to the right.
 */
public class ImageInfoParser {

    public static void parse(ImageInfo info) {
        info.size = new File(info.path).length();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.path, bounds);
        info.width = bounds.outWidth;
        info.height = bounds.outHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / 64);
        Bitmap bitmap = BitmapFactory.decodeFile(info.path, options);
        if (bitmap == null) {
            return;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash = (hash << 1) | (gray(small.getPixel(x, y)) > gray(small.getPixel(x + 1, y)) ? 1 : 0);
            }
        }
        info.hash = hash;
    }

    private static int gray(int color) {
        return (((color >> 16) & 0xff) * 299 + ((color >> 8) & 0xff) * 587 + (color & 0xff) * 114) / 1000;
    }
}
