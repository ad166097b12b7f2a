package com.drabevik.max.core;

import android.content.Context;
import android.view.View;

/**
 * Asks whether to keep scanning: the first button keeps the scan, the second leaves.
 */
public class KeepScanDialog extends ConfirmDialog {

    public KeepScanDialog(Context context, String title, String message, String agreeText, String cancelText) {
        super(context, title, message, agreeText, cancelText);
    }

    public void setListeners(View.OnClickListener agreeListener, View.OnClickListener cancelListener) {
        setButtonListeners(agreeListener, cancelListener);
    }
}
