// Stand-in for ByteDance's content SDK (DP, not served): the parameters of a video-feed widget.
package com.bytedance.sdk.dp;

public class DPWidgetDrawParams {
}
