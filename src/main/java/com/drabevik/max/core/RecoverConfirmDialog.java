package com.drabevik.max.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;

/**
 * Tells where a recovered photo went. "Don't show again" turns this notice off for later recoveries.
 */
public class RecoverConfirmDialog extends AlertDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    private ConfirmListener confirmListener;

    public RecoverConfirmDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.do_not_show_again), (dialog, which) -> {
            RecycleBinUtils.disableRecoverDialog();
            confirm();
        });
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> confirm());
    }

    private void confirm() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }
}
