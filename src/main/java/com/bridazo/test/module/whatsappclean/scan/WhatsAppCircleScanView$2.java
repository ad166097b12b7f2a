package com.bridazo.test.module.whatsappclean.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class WhatsAppCircleScanView$2 extends AnimatorListenerAdapter {
    final WhatsAppCircleScanView view;

    public WhatsAppCircleScanView$2(WhatsAppCircleScanView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        // The listener is read on each callback, so it may be set or cleared at any time. An
        // animator also ends after cancel(), so cancelAnimation reports onScanFinished too.
        if (view.listener != null) {
            view.listener.onScanFinished();
        }
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        if (view.listener != null) {
            view.listener.onScanStarted();
        }
    }
}
