package com.drabevik.max.core;

import android.content.Context;
import android.view.View;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;

/**
 * A title, a message and a confirm button (by default "OK") with cancel beside it.
 */
public class ConfirmDialog extends AlertDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    private ConfirmListener confirmListener;

    public ConfirmDialog(Context context, String title, String message) {
        this(context, title, message, context.getString(android.R.string.ok));
    }

    public ConfirmDialog(Context context, String title, String message, String buttonText) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dismiss());
        setButton(DialogInterface.BUTTON_POSITIVE, buttonText, (dialog, which) -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /** A confirm button and a cancel button with the given texts; see setButtonListeners. */
    public ConfirmDialog(Context context, String title, String message, String positiveText, String negativeText) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (dialog, which) -> {
            if (positiveListener != null) {
                positiveListener.onClick(getButton(which));
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (dialog, which) -> {
            if (negativeListener != null) {
                negativeListener.onClick(getButton(which));
            }
        });
    }

    public void setButtonListeners(View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    public void setPositiveAction(Runnable action) {
        this.confirmListener = action::run;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }
}
