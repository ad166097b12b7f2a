// Stand-in for the ByteDance content SDK's draw-video listener (com.bytedance.sdk.dp.IDPDrawListener):
// the callbacks the app overrides; the stand-in SDK never calls them.
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPDrawListener {
    public void onDPPageChange(int position) {
    }

    public void onDPVideoPlay(Map<String, Object> params) {
    }

    public void onDPVideoOver(Map<String, Object> params) {
    }
}
