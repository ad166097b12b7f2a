package com.drabevik.max.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A row of the QQ "out" scan screen; it shows the same as the inner scan's row.
 */
public class QQCleanScanOutItem extends QQCleanScanItem {

    public QQCleanScanOutItem(AppCompatActivity activity, int type) {
        super(activity, type);
    }
}
