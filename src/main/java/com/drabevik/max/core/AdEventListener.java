/*
 * Callbacks for an ad's load, click, presentation, dismissal and failure.
 */
package com.drabevik.max.core;

public interface AdEventListener {

    void onADLoaded();

    void onAdClick();

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String errorCode);

}
