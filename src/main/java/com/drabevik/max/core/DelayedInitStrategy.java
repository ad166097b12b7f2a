/*
 * A strategy that defers its first trigger(false) to a later pass of the main thread's message
 * loop. It therefore runs after the constructor returns, even when built on the main thread.
 */
package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;

public class DelayedInitStrategy extends BaseStrategy {
    public DelayedInitStrategy(StrategyConfig config) {
        super(config);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                StrategyLogger.log("InitializeStrategy", "InitializeHandler", "strategy trigger ");
                trigger(false);
            }
        });
    }
}
