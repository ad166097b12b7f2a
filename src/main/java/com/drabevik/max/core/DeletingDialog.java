package com.drabevik.max.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;

/**
 * A blocking dialog shown while files are being deleted.
 */
public class DeletingDialog extends AlertDialog {

    public DeletingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.deleting));
    }
}
