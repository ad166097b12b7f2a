package com.drabevik.max.core;

/** Hears that a done page's content card has played its entrance. */
public interface PromoteContentListener {

    void onContentShown();
}
