package com.drabevik.max.core;

/**
 * Decides whether a primary tool shows a reminder badge, and its text.
 */
public interface ToolScanner {
    String getName();

    boolean shouldShowReminder();

    String getReminderText();
}
