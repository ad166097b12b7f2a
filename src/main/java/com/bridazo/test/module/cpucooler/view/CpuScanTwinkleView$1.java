/*
 * Repeating task: it calls startAnimation on the view, then reposts itself 400 ms later, so it
 * loops until removed from the view's queue.
 */
package com.bridazo.test.module.cpucooler.view;

public final class CpuScanTwinkleView$1 implements Runnable {

    final CpuScanTwinkleView this$0;

    public CpuScanTwinkleView$1(CpuScanTwinkleView view) {
        this.this$0 = view;
    }

    @Override
    public final void run() {
        this.this$0.startAnimation();
        this.this$0.postDelayed(this, 400);
    }
}
