package com.drabevik.max.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A dialog holding a spinner while a delete runs. */
public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
