/*
 * Static entry points that report the video engine library's version and create a new
 * DefaultVideoEngine on each call.
 */
package com.drabevik.max.core;

import android.content.Context;

import com.ss.ttvideoengine.TTVideoEngine;

public class VideoEngineFactory {
    public static String getEngineVersion() {
        return TTVideoEngine.getEngineVersion();
    }

    public static VideoEngine createEngine(Context context) {
        return new DefaultVideoEngine(context);
    }
}
