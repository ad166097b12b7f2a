package com.drabevik.max.core;

/** Shows a count on the app's launcher icon. */
public interface BadgeController {

    void show(int count);

    void clear();
}
