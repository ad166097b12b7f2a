package com.drabevik.max.core;

import java.util.List;

/**
 * Results come as a raw list, so callers cast the elements themselves.
 */
public interface ScanResultListener2 extends BaseListener {
    void onResult(boolean success, List results);
}
