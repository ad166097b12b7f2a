package com.drabevik.max.core;

/** Told of a list row's events by the row itself. */
public interface ItemListener {
    void onItemEvent(AdapterItem item);
}
