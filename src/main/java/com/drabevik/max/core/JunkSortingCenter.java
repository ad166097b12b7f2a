package com.drabevik.max.core;

/** The junk clean state of the scan-and-result screen: JunkCleanManager under this name. */
public class JunkSortingCenter {

    public static JunkCleanManager getInstance() {
        return JunkCleanManager.getInstance();
    }
}
