package com.drabevik.max.core;

/** Told when a battery list row's check changes. */
public interface BatteryDetailCallback {
    void onSelectionChanged();
}
