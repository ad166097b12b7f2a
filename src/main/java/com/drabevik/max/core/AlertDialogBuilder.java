/*
 * Wraps an Android AlertDialog.Builder behind IAlertDialogBuilder so callers can chain title,
 * message, button and cancel settings and then call create. The AlertDialogHolder that create
 * returns builds and shows the dialog at once, then answers show and isShowing. All settings must
 * therefore be made before create, since the dialog is built from whatever the builder holds at
 * that moment.
 */
package com.drabevik.max.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogBuilder extends DialogBuilderBase {
    public AlertDialog.Builder builder;

    public AlertDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    @Override
    public DialogHandle create() {
        // No separate show call is needed afterwards: the returned holder has already displayed
        // the dialog, or holds none if builder was null.
        return new AlertDialogHolder(builder);
    }

    @Override
    public IAlertDialogBuilder setTitle(int title) {
        // builder is public and may be set to null from outside; every setter then does nothing
        // but still returns this for chaining.
        if (builder != null) {
            builder.setTitle(title);
        }
        return this;
    }

    @Override
    public IAlertDialogBuilder setPositiveButton(int titleEnumValue, DialogInterface.OnClickListener listener) {
        if (builder != null) {
            builder.setPositiveButton(titleEnumValue, listener);
        }
        return this;
    }

    @Override
    public IAlertDialogBuilder setMessage(String message) {
        if (builder != null) {
            builder.setMessage(message);
        }
        return this;
    }

    @Override
    public IAlertDialogBuilder setNegativeButton(int titleEnumValue, DialogInterface.OnClickListener listener) {
        if (builder != null) {
            builder.setNegativeButton(titleEnumValue, listener);
        }
        return this;
    }

    @Override
    public IAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (builder != null) {
            builder.setOnCancelListener(listener);
        }
        return this;
    }

    public static class AlertDialogHolder implements DialogHandle {

        public AlertDialog dialog;

        // Showing the builder right away creates the dialog
        public AlertDialogHolder(AlertDialog.Builder builder) {
            if (builder != null) {
                dialog = builder.show();
            }
        }

        @Override
        public void show() {
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        public boolean isShowing() {
            // Reports false when no dialog exists, which happens when the builder passed to the
            // holder was null.
            if (dialog != null) {
                return dialog.isShowing();
            }
            return false;
        }
    }


}
