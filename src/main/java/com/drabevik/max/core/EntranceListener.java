package com.drabevik.max.core;

/**
 * Hears the done page's entrance. A view reports two moments: the entrance animation has played
 * (the interstitial step comes next) and the entrance has moved aside (the page content comes
 * next). Each screen listens under its own names for them.
 */
public interface EntranceListener {

    /** The entrance animation has played. */
    default void onEntranceFinished() {
        onShowInterstitial();
        onEntranceDisplayed();
        onEntranceShown();
    }

    /** The entrance has moved aside. */
    default void onDismiss() {
        onEntranceEnd();
        onEntranceCompleted();
        onEntranceDismissed();
    }

    default void onShowInterstitial() {
    }

    default void onEntranceDisplayed() {
    }

    default void onEntranceShown() {
    }

    default void onEntranceEnd() {
    }

    default void onEntranceCompleted() {
    }

    default void onEntranceDismissed() {
    }
}
