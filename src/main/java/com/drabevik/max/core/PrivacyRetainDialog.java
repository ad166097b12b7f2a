/*
 * Modal dialog with agree, eval and exit buttons, whose layout and texts are set up in onCreate.
 * Each button first dismisses the dialog and then runs its Runnable when one was given. Agree also
 * records consent through PrivacyManager.onPrivacyGranted before doing so. The back key finishes
 * the host activity, and touches outside the dialog do not close it, so leaving it takes a button
 * or the back key.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;

public class PrivacyRetainDialog extends AlertDialog {
    public Activity activity;
    public Runnable agreeAction;
    public Runnable evalAction;
    public Runnable exitAction;

    public PrivacyRetainDialog(Activity activity, Runnable agreeAction, Runnable evalAction, Runnable exitAction) {
        super(activity);
        this.activity = activity;
        this.agreeAction = agreeAction;
        this.evalAction = evalAction;
        this.exitAction = exitAction;
    }

    private void onExitClicked(View v) {
        dismiss();
        if (exitAction != null) {
            exitAction.run();
        }
    }

    private void onEvalClicked(View v) {
        dismiss();
        if (evalAction != null) {
            evalAction.run();
        }
    }

    private boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys return false and get the dialog's default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return false;
        activity.finish();
        // Returning true consumes the back press, so the dialog's own cancel handling does not
        // run.
        return true;
    }

    private void onAgreeClicked(View v) {
        // Consent is recorded before the dialog closes and before agreeAction runs.
        PrivacyManager.onPrivacyGranted();
        dismiss();
        if (agreeAction != null) {
            agreeAction.run();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bridazo.test.R.layout.layout_privacy_retain_eval_dialog);
        setOnKeyListener((dialog, keyCode, event) -> onBackKey(dialog, keyCode, event));
        // Together with the key listener, this means only the buttons or the back key can end the
        // dialog.
        setCanceledOnTouchOutside(false);

        // The app name is passed once to the title's format string and twice to the description's
        // format string.
        String app = activity.getString(R.string.app_name);

        ((TextView)findViewById(R.id.title)).setText(activity.getString(com.bridazo.test.R.string.privacy_retain_dialog_title, app));
        ((TextView)findViewById(R.id.description)).setText(activity.getString(com.bridazo.test.R.string.privacy_retain_dialog_description, app, app));

        findViewById(R.id.agreeButton).setOnClickListener(v -> onAgreeClicked(v));
        findViewById(R.id.evalButton).setOnClickListener(v -> onEvalClicked(v));
        findViewById(R.id.exitButton).setOnClickListener(v -> onExitClicked(v));
    }
}
