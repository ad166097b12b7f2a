package com.drabevik.max.core;

import android.content.Context;
import android.graphics.Typeface;

import com.tormerio.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Map;

/** Typefaces from the app's assets, each loaded once. */
public class FontCache {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static Typeface getTypeface(String assetPath) {
        return getFont(HSApplication.getContext(), assetPath);
    }

    /** The asset's typeface, or the default one when the asset cannot be read. */
    public static synchronized Typeface getFont(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
