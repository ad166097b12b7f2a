/*
 * Callback that receives a scan's result list in one call.
 */
package com.drabevik.max.core;

import java.util.List;

public interface ScanResultListener extends  BaseListener {
    void onResult(List results);
}
