package com.drabevik.max.core;

/**
 * A tool of the "more" page that may be recommended with a red reminder while it is eligible
 * (has something to do).
 */
public interface CleanerModule {
    String getName();

    boolean isEligible();
}
