/*
 * Contract for a check that says whether it applies in a given Context and produces a success flag
 * with a message.
 */
package com.drabevik.max.core;

import android.content.Context;

public interface ProcessCheckProvider {
    class CheckResult {
        public boolean success;
        public String message;
    }

    boolean isSupported(Context context);
    CheckResult createResult(Context context);
}
