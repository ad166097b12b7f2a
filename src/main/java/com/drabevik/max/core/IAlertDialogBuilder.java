package com.drabevik.max.core;

import android.content.DialogInterface;

/**
 * Builds an alert dialog step by step; each setter returns the builder for chaining, create makes
 * the dialog.
 */
public interface IAlertDialogBuilder {
    DialogHandle create();

    IAlertDialogBuilder setTitle(int title);

    IAlertDialogBuilder setPositiveButton(int titleEnumValue, DialogInterface.OnClickListener listener);

    IAlertDialogBuilder setMessage(String message);

    IAlertDialogBuilder setNegativeButton(int titleEnumValue, DialogInterface.OnClickListener listener);

    IAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener);
}
