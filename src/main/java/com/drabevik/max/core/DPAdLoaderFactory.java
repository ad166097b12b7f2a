package com.drabevik.max.core;

import com.bytedance.sdk.dp.IDPAdListener;

/**
 * Builds one ad loader for an ad type and request config.
 */
public interface DPAdLoaderFactory {
    DPAdLoader createAdLoader(int adType, AdRequestConfig requestConfig, IDPAdListener dpAdListener);
}
