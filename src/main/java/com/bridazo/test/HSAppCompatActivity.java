/*
 * Base activity with the same single-dialog tracking and origin-extra forwarding, plus back-key
 * tracking and status-bar tinting. backKeyPressed is cleared in onStart and on the first back
 * key-down, set on back key-up and after onBackPressed, and handed to AdManager.onActivityStop in
 * onStop, paired with AdManager.onActivityStart in onStart. After setContentView, a toolbar found
 * through getToolbarId has its solid background colour copied to the status bar.
 */
package com.bridazo.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AdManager;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.AdManager2;

@SuppressLint("Registered")
public class HSAppCompatActivity extends AppCompatActivity {

    /**
     * True when the back key was released or back handling ran since the last start or back
     * key-down; onStop reports it to AdManager.
     */
    public boolean backKeyPressed;
    @Nullable
    public Dialog currentDialog;


    @SuppressWarnings("WeakerAccess")
    public void dismissCurrentDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public void applyToolbarColorToStatusBar() {
        // Only a toolbar whose background is a ColorDrawable is used; any other background, or no
        // toolbar, leaves the status bar as it is.
        Toolbar toolbar = findViewById(getToolbarId());
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            StatusBarUtils.setStatusBarColor(this, ((ColorDrawable) toolbar.getBackground()).getColor());
        }
    }

    /**
     * Subclasses override this so applyToolbarColorToStatusBar can find their toolbar.
     */
    @IdRes
    public int getToolbarId() {
        return 0;
    }

    // Moves the origin extras from the current intent to the outgoing one
    public final void copyOriginExtras(Intent from, Intent to) {
        try {
            String originName = from.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(originName)) {
                to.putExtra("EXTRA_ORIGIN_NAME", originName);
                from.removeExtra("EXTRA_ORIGIN_NAME");
            }
            String originPushName = from.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(originPushName)) {
                to.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", originPushName);
                from.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            }
        } catch (Exception e) {
            // In debug mode the failure is rethrown so it surfaces; otherwise it is ignored and
            // the outgoing intent may lack the extras.
            if (HSApplication.isDebugging) {
                throw e;
            }
        }
    }

    public void dismissDialog() {
        dismissCurrentDialog();
    }

    public boolean showAlertDialog(AlertDialog dialog) {
        try {
            if (isFinishing()) {
                return false;
            }
            dismissCurrentDialog();
            currentDialog = dialog;
            dialog.show();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the default back handling is printed and swallowed, and
        // the flag is still set afterwards.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        backKeyPressed = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager2.getInstance().registerActivity(this);
        AdManager2.getInstance().prepareActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissCurrentDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press resets the flag; auto-repeat events, with a repeat
        // count above 0, leave it alone.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backKeyPressed = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backKeyPressed = true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Intent origin = getIntent();
            copyOriginExtras(origin, intent);
            setIntent(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on each start so the value reported at stop covers only back presses since this
        // start.
        backKeyPressed = false;

        AdManager.onActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        AdManager.onActivityStop(this, backKeyPressed);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The tint runs after inflation so findViewById can see the toolbar; only this int
        // overload applies it.
        super.setContentView(layoutResID);
        applyToolbarColorToStatusBar();
    }

    @Override
    public void startActivity(Intent intent) {
        copyOriginExtras(getIntent(), intent);
        super.startActivity(intent);
    }

    /**
     * Same flow as showAlertDialog but for any Dialog: false if finishing or if show() throws.
     */
    public boolean showDialog(Dialog dialog) {
        try {
            if (isFinishing()) {
                return false;
            }
            dismissCurrentDialog();
            currentDialog = dialog;
            dialog.show();
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
