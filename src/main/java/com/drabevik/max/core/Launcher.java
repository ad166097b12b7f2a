package com.drabevik.max.core;

import android.content.Intent;

/**
 * One way of putting the locker screen up.
 */
public interface Launcher {
    void launch(Intent intent);
}
