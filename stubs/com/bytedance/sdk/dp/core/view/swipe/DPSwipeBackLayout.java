// Stand-in for the ByteDance content SDK's (com.bytedance.sdk.dp, not served) swipe-back layout:
// only its swipe callback type, which the app implements; no swipe layout is made here.
package com.bytedance.sdk.dp.core.view.swipe;

public class DPSwipeBackLayout {

    /** Swipe events of the layout, under the SDK's own member names. */
    public interface c {
        void a();

        void h(int i, float v);

        void a(int i);

        void b();
    }
}
