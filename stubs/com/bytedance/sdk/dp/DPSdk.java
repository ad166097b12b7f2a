// Stand-in for ByteDance's content SDK (DP, not served): it is not available, so init reports
// failure through the listener and the factory makes no widget.
package com.bytedance.sdk.dp;

import android.content.Context;

public class DPSdk {

    public static void init(Context context, DPSdkConfig config) {
        if (config.initListener != null) {
            config.initListener.onInitComplete(false);
        }
    }

    public static IDPWidgetFactory factory() {
        return params -> null;
    }
}
