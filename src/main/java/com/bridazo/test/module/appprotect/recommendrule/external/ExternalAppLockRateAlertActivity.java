/*
 * Picks the rate alert's message and tag from the intent's start-from extra, shows the dialog,
 * then records the display by bumping the stored show count and marking it shown, all within a
 * single onCreate.
 */
package com.bridazo.test.module.appprotect.recommendrule.external;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabevik.max.core.RateAlertDialog;
import com.drabevik.max.core.RateAlertUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

/**
 * Shows the rate alert dialog over a transparent window and finishes once it is dismissed.
 */
public class ExternalAppLockRateAlertActivity extends ExternalAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RateAlertDialog rateAlertDialog;
        final String startFrom = getIntent().getStringExtra("EXTRA_START_FROM");
        // TextUtils.equals accepts null, so a missing or unrecognised extra falls through to the
        // AppLock message and tag.
        if (TextUtils.equals(startFrom, "EXTRA_VALUE_START_FROM_INTRUDER")) {
            String defaultMsg = getString(R.string.rate_alert_dialog_intruder_body_message);

            rateAlertDialog = new RateAlertDialog(this, defaultMsg, defaultMsg, "Intruder");
        } else {
            String defaultMsg = getString(R.string.rate_alert_dialog_app_lock_body_message);

            rateAlertDialog = new RateAlertDialog(this, defaultMsg, defaultMsg, "AppLock");
        }

        rateAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Ending the activity here means closing the dialog also removes the invisible
                // host window.
                finish();
            }
        });

        showDialog(rateAlertDialog);
        // The count is read, incremented and written back on every creation, right after the show
        // call, whatever the user then does.
        RateAlertUtils.setShowCount(RateAlertUtils.getShowCount() + 1);
        RateAlertUtils.markShown();
    }
}
