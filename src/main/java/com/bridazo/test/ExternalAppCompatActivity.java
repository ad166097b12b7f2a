/*
 * Base activity that keeps at most one tracked dialog in currentDialog, dismissing the previous
 * one before showing a new one and the last one on destroy. It also carries two origin string
 * extras forward: when a new intent arrives or another activity is started, non-empty values are
 * moved from the current intent to the new one. onCreate registers and prepares the activity with
 * AdManager2, onStart reports to the analytics classes and calls ContextInitializer, and onStop
 * calls AnalyticsTracker.onAppStop only when AdManager.isActive() returns false.
 */
package com.bridazo.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.drabevik.max.core.AnalyticsTracker;
import com.drabevik.max.core.ContextInitializer;
import com.drabevik.max.core.AdManager;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AdManager2;

@SuppressLint("Registered")
public class ExternalAppCompatActivity extends AppCompatActivity {

    /**
     * Holds the dialog last passed to showDialog or showAlertDialog, or null when none is tracked.
     */
    @Nullable
    public Dialog currentDialog;

    /**
     * Clearing the field after dismissing makes a second call a no-op.
     */
    public void dismissCurrentDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Returns false without showing anything if the activity is finishing or show() throws; in the
     * throwing case currentDialog already points at the new dialog.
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

    // Moves the origin extras from the current intent to the outgoing one
    public final void copyOriginExtras(Intent from, Intent to) {
        try {
            // A key is moved only when its value is non-empty, so a missing or empty value leaves
            // both intents unchanged for that key, and removal from the source means a repeat call
            // copies nothing; any exception is swallowed.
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
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // getIntent() still returns the old intent here, before setIntent replaces it, so the
            // extras flow from old to new.
            Intent origin = getIntent();
            copyOriginExtras(origin, intent);
            setIntent(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsTracker.onAppStart();
        Analytics.start();
        AnalyticsLogger.setFlag("App_Started", true);
        AnalyticsTracker.logEvent("App_Opened");

        ContextInitializer.initialize(ExternalAppCompatActivity.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!AdManager.isActive()) {
            AnalyticsTracker.onAppStop();
        }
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
    public void startActivity(Intent intent) {
        // Because the extras are removed from this activity's intent, only the first started
        // activity gets them: with EXTRA_ORIGIN_NAME set to "a", the first startActivity carries
        // "a" and a second carries none.
        copyOriginExtras(getIntent(), intent);
        super.startActivity(intent);
    }

}
