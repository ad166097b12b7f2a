package com.drabevik.max.core;

/**
 * A loaded native ad, until it expires or is released.
 */
public class NativeAdHolder {

    public interface OnAdClickListener {
        void onAdClick();
    }

    private static final long EXPIRE_MS = 60 * 60 * 1000L;

    private final long loadedAt = System.currentTimeMillis();
    private boolean released;
    private OnAdClickListener clickListener;

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.clickListener = listener;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadedAt > EXPIRE_MS;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        clickListener = null;
    }

    /** The ad's view: ads never fill here, so there is none. */
    public android.view.View createAdView(NativeAdCallback callback) {
        return null;
    }
}
