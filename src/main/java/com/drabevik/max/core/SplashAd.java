package com.drabevik.max.core;

/**
 * A splash ad shown in the splash screen's ad container.
 */
public interface SplashAd {
}
