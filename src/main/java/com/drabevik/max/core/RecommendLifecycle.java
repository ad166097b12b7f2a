package com.drabevik.max.core;

import com.bridazo.test.HSAppCompatActivity;

/**
 * The in-app moments a recommendation is shown at: back from a done page, the main screen idle,
 * and back from the main screen.
 */
public interface RecommendLifecycle {

    void showDoneBack(HSAppCompatActivity activity);

    void showMainIdle(HSAppCompatActivity activity);

    void showMainBack(HSAppCompatActivity activity);
}
