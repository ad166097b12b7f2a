/*
 * Playback controls and position, duration and buffering queries for a video player.
 */
package com.drabevik.max.core;

public interface VideoPlayer {

    void seekTo(long milliseconds);
    void play();
    void pause();

    int getBufferedPercentage();

    long getCurrentPosition();
    long getDuration();

    boolean isPlaying();
}
