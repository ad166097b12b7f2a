package com.drabevik.max.core;

import androidx.annotation.DrawableRes;

/**
 * The WeChat scan row under the name the second scan screen (WxCleanScanOutFragment) uses: a
 * CleanItemAdapter whose spinner turns while its listener is scanning.
 */
public class WxCleanItem extends CleanItemAdapter {

    public interface Listener extends CleanItemAdapter.Condition {
        boolean isScanning();

        @Override
        default boolean test() {
            return isScanning();
        }
    }

    public WxCleanItem(CleanItemSource source) {
        super(source);
    }

    public WxCleanItem(String title, @DrawableRes int iconRes) {
        super(title, iconRes);
    }

    public void setListener(Listener listener) {
        setCondition(listener);
    }

    public CleanItemSource getSource() {
        return getCleanWorker();
    }

    public void release() {
        cancelRotation();
    }
}
