/*
 * Shows a prompt offering the smart manager and logs a view event when it opens. OK turns the
 * feature on, starts SmartManagerActivity, closes the prompt and logs a click event. The close
 * button only finishes the prompt.
 */
package com.bridazo.test.module.smartmanager.recommendrule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.smartmanager.SmartManagerActivity;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;

public class SmartManagerPromoteActivity extends ExternalAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the platform fade animations for the opening transition before the activity is set
        // up.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_manager_promote);
        StatusBarUtils.setup(this);
        findViewById(R.id.ok_button).setOnClickListener(this::onOkClicked);
        findViewById(R.id.close_view).setOnClickListener(this::onCloseClicked);
        AnalyticsLogger.logEvent("DoneBackMain_Alert_Viewed",
            "Function", "SmartManager");
    }

    /**
     * Calls SmartManagerProvider.setEnabled with true, opens the smart manager screen and closes the
     * prompt. The click event is logged after finish, which only marks the activity to close.
     */
    private void onOkClicked(View view) {
        SmartManagerProvider.setEnabled(this, true);
        startActivity(new Intent(this, SmartManagerActivity.class));
        finish();
        AnalyticsLogger.logEvent("DoneBackMain_Alert_Clicked",
            "Function", "SmartManager");
    }

    /**
     * Closing logs no event and leaves the smart manager setting unchanged.
     */
    private void onCloseClicked(View view) {
        finish();
    }
}
