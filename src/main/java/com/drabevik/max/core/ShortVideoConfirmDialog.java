package com.drabevik.max.core;

import android.content.Context;

/**
 * The short-video clean's confirm dialog: a confirm and a cancel button (see ConfirmDialog).
 */
public class ShortVideoConfirmDialog extends ConfirmDialog {

    public ShortVideoConfirmDialog(Context context, String title, String message, String positiveText, String negativeText) {
        super(context, title, message, positiveText, negativeText);
    }
}
