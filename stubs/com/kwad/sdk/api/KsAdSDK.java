// Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): the SDK is not available, so init
// reports failure and no Kuaishou ad ever loads.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {

    public static boolean init(Context context, SdkConfig config) {
        return false;
    }
}
