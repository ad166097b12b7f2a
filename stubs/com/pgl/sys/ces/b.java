// Stand-in for the pgl anti-fraud SDK's client factory (com.pgl.sys.ces, not served). The SDK is
// absent, so no client is created: a() answers null.
package com.pgl.sys.ces;

import android.content.Context;

import com.drabevik.max.core.NetworkInfoProvider;
import com.drabevik.max.core.SdkClient;

public class b {
    public static SdkClient a(Context context, String appKey, int channelId, NetworkInfoProvider provider) {
        return null;
    }
}
