package com.drabevik.max.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * Asks the user to confirm a permission step: image, title, subtitle, a confirm and a cancel
 * button.
 */
public class PermissionConfirmDialog extends Dialog {

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    private final int imageRes;
    private final String title;
    private final String subtitle;
    private final String confirmText;
    private final String cancelText;
    private OnButtonClickListener listener;

    public PermissionConfirmDialog(Context context, int imageRes, String title, String subtitle, String confirmText, String cancelText) {
        super(context);
        this.imageRes = imageRes;
        this.title = title;
        this.subtitle = subtitle;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_confirm);
        ((ImageView) findViewById(R.id.permission_confirm_image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.permission_confirm_title)).setText(title);
        ((TextView) findViewById(R.id.permission_confirm_subtitle)).setText(subtitle);
        TextView confirm = findViewById(R.id.permission_confirm_ok);
        confirm.setText(confirmText);
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        TextView cancel = findViewById(R.id.permission_confirm_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }
}
