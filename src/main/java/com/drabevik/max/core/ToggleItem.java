package com.drabevik.max.core;

/**
 * A toggle-bar button that draws a live gauge (boost %); placed like any other bar button.
 */
public interface ToggleItem extends NotificationItem {
}
