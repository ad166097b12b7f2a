package com.drabevik.max.core;

import android.view.View;

/**
 * A done page's entrance view: it shows the feature's result title and subtitle, plays its
 * animation, then moves aside for the page content.
 */
public interface EntranceController {

    void setEntranceListener(EntranceListener listener);

    void startEntrance();

    /** Moves the entrance aside; the listener hears onDismiss. */
    void dismiss();

    void runPendingAction();

    void release();

    View getEntranceView();

    View getLabelTitleView();

    View getLabelSubtitleView();

    void setLabelTitle(CharSequence title);

    void setLabelSubtitle(CharSequence subtitle);

    /** The page is back in front: what waited for it runs now. */
    default void resume() {
        runPendingAction();
    }

    /** The interstitial step is over: the entrance goes on and moves aside. */
    default void continueEntrance() {
        dismiss();
    }

    default void startAnimation() {
        startEntrance();
    }

    default void finishAnimation() {
        dismiss();
    }
}
