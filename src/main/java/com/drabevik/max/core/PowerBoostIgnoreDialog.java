/*
 * Dialog that shows one app's icon, name and memory use, with a checkbox and Done and Cancel
 * buttons. Cancel only dismisses. Done calls the callback with the package name, but only if the
 * checkbox is ticked and a callback has been set, and then dismisses. The callback is read when
 * Done is tapped, so setCallback can be called at any time before that.
 */
package com.drabevik.max.core;

import com.bridazo.test.R;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.view.RobotoMediumTextView;

public class PowerBoostIgnoreDialog extends AlertDialog {

    public String packageName;
    public String appName;
    public long memorySize;
    public IgnoreCallback callback;
    public CheckBox ignoreCheckBox;

    public PowerBoostIgnoreDialog(@NonNull Context context, String packageName, long memorySize) {
        super(context);
        this.packageName = packageName;
        // Falls back to the package name when no app name is found, so the name view is never
        // given null.
        appName = AppConfigProvider.getInstance().getAppName(packageName);
        if (appName == null) {
            appName = packageName;
        }
        this.memorySize = memorySize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(com.bridazo.test.R.drawable.boost_shape_round_background_rect);
        setContentView(com.bridazo.test.R.layout.dialog_power_boost_ignore);
        // The window size comes from fixed dimension resources and is set after setContentView, so
        // the layout does not resize the dialog.
        getWindow().setLayout(getContext().getResources().getDimensionPixelSize(com.bridazo.test.R.dimen.boost_dialog_detail_width),
                getContext().getResources().getDimensionPixelSize(com.bridazo.test.R.dimen.boost_dialog_detail_height));
        ImageView appIcon = (ImageView) findViewById(R.id.max_boost_ignore_dialog_app_icon);
        TextView appNameView = (TextView) findViewById(R.id.power_boost_alert_app_name);
        TextView memoryUsedView = (TextView) findViewById(R.id.power_boost_alert_memory_used);
        // Kept in a field because the Done listener reads its checked state when the button is
        // tapped.
        ignoreCheckBox = (CheckBox) findViewById(R.id.power_boost_ignore_checkbox);
        TextView doneView = (RobotoMediumTextView) findViewById(R.id.power_boost_alert_done);
        TextView cancelView = (RobotoMediumTextView) findViewById(R.id.power_boost_alert_cancel);
        FileSizeFormatter formatMemory = new FileSizeFormatter(memorySize);
        memoryUsedView.setText(getContext().getString(com.bridazo.test.R.string.power_boost_alert_memory_used,
                formatMemory.size + formatMemory.unit));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked checkbox or a missing callback just closes the dialog without
                // reporting anything.
                if (ignoreCheckBox.isChecked() && callback != null) {
                    callback.onIgnored(packageName);
                }
                dismiss();
            }
        });
        // The icon is looked up by package name, so no Drawable needs to be passed in.
        ImageLoader.with(getContext()).load(packageName).into(appIcon);
        appNameView.setText(appName);
    }

    public void setCallback(IgnoreCallback callback) {
        this.callback = callback;
    }

    public interface IgnoreCallback {
        void onIgnored(String packageName);
    }
}
