/*
 * Reacts to the accelerator helper's finish callback by opening the shared done page, titled for a
 * game or an app depending on the flag it receives, and then logging the stop analytics event.
 */
package com.drabevik.max.core;

import com.bridazo.test.R;
import android.app.Activity;

public final class AcceleratorStopCallback implements GameAcceleratorHelper.FinishListener {
    public final Activity activity;

    public AcceleratorStopCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(boolean isGame) {
        ClickTracker.showDonePage(this.activity, "GameAccelerator", isGame ? this.activity.getString(com.bridazo.test.R.string.game_accelerator_title) : this.activity.getString(R.string.app_accelerator_title), this.activity.getString(com.bridazo.test.R.string.game_accelerator_done_title), "");
        AnalyticsLogger.logEvent("Gameboost_Stop_Clicked");
    }
}
