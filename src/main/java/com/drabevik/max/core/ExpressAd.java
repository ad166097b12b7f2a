package com.drabevik.max.core;

/**
 * An express ad placed on a screen (the done page's DonePageAdPresenter): shown once loaded,
 * reporting its events to one listener, and released with the screen.
 */
public interface ExpressAd {

    interface ExpressAdListener {
        void onAdViewed();

        void onAdClicked();

        void onAdDismiss();
    }

    void setListener(ExpressAdListener listener);

    void show(boolean needAnim);

    void clearNotification();

    void release();
}
