package com.drabevik.max.core;

/**
 * One step of the application's start-up. The tree holds no work for it beyond this call.
 */
public class DeferredUtilityTask {

    public static void run() {
    }
}
