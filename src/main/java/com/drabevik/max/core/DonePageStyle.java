package com.drabevik.max.core;

/**
 * The done page's ad style: 0 plain, 2 with a flashing button and a close text. The app's config
 * names no style setting, so the plain style is the one in force.
 */
public class DonePageStyle {

    public static int getStyle() {
        return 0;
    }
}
