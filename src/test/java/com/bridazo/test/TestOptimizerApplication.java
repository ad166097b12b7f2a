package com.bridazo.test;

import com.drabevik.max.core.ThrowableHelper;

/**
 * The app's own OptimizerApplication, whole, as the feature tests start it. Only the main-looper
 * guard stays off: its nested Looper.loop() would take over Robolectric's paused main looper, which
 * runs on the test thread. Its own flag says it is in place.
 */
public class TestOptimizerApplication extends OptimizerApplication {

    public TestOptimizerApplication() {
        ThrowableHelper.initialized = true;
    }
}
