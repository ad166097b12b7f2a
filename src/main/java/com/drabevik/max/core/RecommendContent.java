package com.drabevik.max.core;

import android.view.View;

/**
 * A recommended content that a screen may show in its ad area. None is held by this build, so it
 * gives no view.
 */
public class RecommendContent {

    public View createView(RecommendContentListener listener) {
        return null;
    }

    public void release() {
    }
}
