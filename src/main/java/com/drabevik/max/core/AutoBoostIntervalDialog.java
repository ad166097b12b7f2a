package com.drabevik.max.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.bridazo.test.R;

/** Lets the user pick how often the auto booster runs; the stored choice is ticked. */
public class AutoBoostIntervalDialog {

    public interface OnIntervalSelectedListener {
        void onIntervalSelected(int which);

        void onCancel();
    }

    public static AlertDialog create(Activity activity, OnIntervalSelectedListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.auto_booster_interval_title)
                .setSingleChoiceItems(R.array.auto_booster_intervals, AutoBoostIntervalSettings.getInterval(), (dialog, which) -> {
                    dialog.dismiss();
                    listener.onIntervalSelected(which);
                })
                .setOnCancelListener(dialog -> listener.onCancel())
                .create();
    }
}
