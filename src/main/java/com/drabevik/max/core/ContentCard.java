package com.drabevik.max.core;

/**
 * The card a content rule builds for its placement.
 */
public interface ContentCard {
}
