// Stand-in for ByteDance's content SDK (DP, not served): a content widget.
package com.bytedance.sdk.dp;

public interface IDPWidget {
}
