package com.drabevik.max.core;

/**
 * One step of the work process's start-up. The tree holds no work for it beyond this call.
 */
public class BatchScheduler {

    public static void schedule(int batch) {
    }
}
