package com.drabevik.max.core;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A content that the app-launch placement may show over the main screen.
 */
public interface AppLaunchContent extends ActivityListener {

    void show(HSAppCompatActivity activity);
}
