package com.drabevik.max.core;

/**
 * An ad loaded from an ad network.
 */
public interface AdItem {
}
