package com.drabevik.max.core;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The default (empty) bodies of DefaultLifecycleObserver's callbacks, called by observers that
 * keep the default behaviour.
 */
public final class LifecycleDefaults {
    private LifecycleDefaults() {
    }

    public static void $default$onCreate(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void $default$onStart(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void $default$onResume(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void $default$onPause(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void $default$onStop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void $default$onDestroy(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }
}
