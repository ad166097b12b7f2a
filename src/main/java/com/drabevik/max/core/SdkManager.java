/*
 * Lazily creates one shared SdkClient. Later calls return the first instance and ignore their own
 * arguments.
 */
package com.drabevik.max.core;

import android.content.Context;

public class SdkManager {
    /**
     * volatile is required for the double-checked locking below to publish a fully built instance.
     */
    public static volatile SdkClient sdkInstance;

    public static SdkClient createSdkInstance(
            Context context, String appKey, int channelId, NetworkInfoProvider provider) {

        if (sdkInstance == null) {
            synchronized (SdkManager.class) {
                if (sdkInstance == null) {
                    sdkInstance = com.pgl.sys.ces.b.a(context, appKey, channelId, provider);
                }
            }
        }

        return sdkInstance;
    }

}
