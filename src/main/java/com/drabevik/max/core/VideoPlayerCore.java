package com.drabevik.max.core;

/**
 * The underlying player a VideoPlayerBase holds.
 */
public class VideoPlayerCore {
}
