package com.drabevik.max.core;

/**
 * The analytics start-up step of the application. The tree holds no work for it beyond this call.
 */
public class AppInitializer {

    public static void init() {
    }
}
