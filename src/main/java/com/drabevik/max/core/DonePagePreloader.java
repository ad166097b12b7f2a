package com.drabevik.max.core;

/** Loads the done page's content ahead: its interstitial placements. */
public class DonePagePreloader {

    private static final DonePagePreloader INSTANCE = new DonePagePreloader();

    public static DonePagePreloader getInstance() {
        return INSTANCE;
    }

    public void preload() {
        InterstitialAdShower.getInstance().preload("DonePageNewVideo");
    }
}
