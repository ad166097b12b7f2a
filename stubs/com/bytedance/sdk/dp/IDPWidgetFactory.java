// Stand-in for ByteDance's content SDK (DP, not served): the widget factory.
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {

    IDPWidget createDraw(DPWidgetDrawParams params);
}
