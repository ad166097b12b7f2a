package com.drabevik.max.core;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that lists the permissions a feature still needs, over a transparent theme.
 */
public class PermissionGuideDialog extends Dialog {

    public PermissionGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
