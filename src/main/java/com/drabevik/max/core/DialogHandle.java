package com.drabevik.max.core;

/**
 * A dialog made by an IAlertDialogBuilder.
 */
public interface DialogHandle {
    void show();

    boolean isShowing();
}
