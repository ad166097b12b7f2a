package com.drabevik.max.core;

/** The memory-used percent above which a boost result is shown just below it. */
public class BoostThresholds {
    public static int threshold = 70;
}
