package com.drabevik.max.core;

import android.content.Context;

/** A spinner dialog shown while photos load or delete. */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
