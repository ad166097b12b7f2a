/*
 * Abstract player base that reports playing, ready and paused states, renders into a SurfaceView
 * and can be released.
 */
package com.drabevik.max.core;

import android.view.SurfaceView;

public abstract class VideoPlayerBase {

    public VideoPlayerCore player;

    public abstract boolean isPlaying();

    public abstract boolean isReady();

    public abstract boolean isPaused();

    public abstract void release();

    public abstract void attachView(SurfaceView surfaceView);

}
