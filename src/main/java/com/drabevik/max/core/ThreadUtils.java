/*
 * Reports whether the calling thread runs the Android main looper.
 */
package com.drabevik.max.core;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

}
