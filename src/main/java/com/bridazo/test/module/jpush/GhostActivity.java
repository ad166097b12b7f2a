/*
 * Pass-through activity for JPush wake-ups: on creation and on each new intent it logs a view
 * event, reports the intent extras to JPush as wake data, and finishes at once so nothing stays on
 * screen.
 */
package com.bridazo.test.module.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.drabevik.max.core.AnalyticsLogger;

public class GhostActivity extends Activity {
    public final void handleIntent() {
        AnalyticsLogger.logEvent("JPush_GhostActivity_Viewed");
        if (getIntent() != null) {
            JPushInterface.reportWakedData(this, getIntent().getExtras(), 8);
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // getIntent() still returns the intent that created this activity, because onNewIntent
        // does not replace it, so the report uses that first intent's extras.
        handleIntent();
    }
}
