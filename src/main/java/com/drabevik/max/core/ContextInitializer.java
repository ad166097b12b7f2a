/*
 * Exposes a static initialize(Context) entry point whose body is empty.
 */
package com.drabevik.max.core;

import android.content.Context;

public class ContextInitializer {

    public static void initialize(Context context) {
    }
}
