package com.drabevik.max.core;

/** Hears whether the short-video content SDK came up. */
public interface ShortVideoInitListener {

    void onInitComplete(boolean success);
}
