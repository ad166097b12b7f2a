/*
 * Shows a dialog reporting the current CPU temperature, hosted by an activity whose only job is to
 * carry that dialog. The dialog reads the temperature from TemperatureMonitor and formats it in
 * Celsius or Fahrenheit according to SettingProvider, highlighting the number in the title. Its
 * cool button logs analytics and opens MainActivity with extras that route it to the CPU function,
 * tagged with the placement name passed in by the launching intent. Dismissing the dialog finishes
 * the activity, and so does onStop, so the alert never lingers once the user leaves it.
 */
package com.bridazo.test.module.cpucooler;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AppMemoryCache;
import com.drabevik.max.core.TemperatureMonitor;
import com.drabevik.max.core.ExternalAlertManager;
import com.drabevik.max.core.SpanUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class CpuExternalContentAlertActivity extends ExternalAppCompatActivity {

    /**
     * Inner (non-static) class because it needs the enclosing activity as the Intent source and as
     * the context for the unit setting.
     */
    public class CpuExternalContentDialog extends AlertDialog {

        public String placementName;

        public CpuExternalContentDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // An outside tap no longer dismisses it, so closing goes through the buttons or the
            // standard cancel path.
            setCanceledOnTouchOutside(false);

            setContentView(R.layout.dialog_cpu_external_content);

            View closeButton = findViewById(R.id.close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            View cleanButton = findViewById(R.id.cool_button);
            cleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing fires the activity's dismiss listener, which finishes the alert
                    // activity; MainActivity is still launched using that activity as the Intent
                    // source.
                    dismiss();
                    ExternalAlertManager.onAlertClicked();

                    AnalyticsLogger.logFlaggedEvent("External_Content_Clicked", true, "Placement_Content", placementName + "_ExternalCpu", "Placement_Content_Controller", placementName + "_ExternalCpu_Alert");
                    Intent intent = new Intent(CpuExternalContentAlertActivity.this, MainActivity.class);
                    // NEW_TASK is set alongside the other flags; CLEAR_TOP with SINGLE_TOP reuses
                    // an existing MainActivity and removes whatever sits above it instead of
                    // stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    // With placement "P" this extra becomes "P_ExternalCpu", the same suffix used
                    // in the logged event above.
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_ExternalCpu");
                    startActivity(intent);
                    Analytics.logTopicEvent("topic-73nny7awu", "alert_click");
                }
            });

            TextView cpuTempTitle = (TextView) findViewById(R.id.cpu_external_content_title);
            // The cast truncates toward zero, so a reading of 41.8 is shown as 41; the Fahrenheit
            // branch converts this truncated value and truncates again.
            int cpuTemperature = (int) TemperatureMonitor.getInstance().getCpuTemperature();
            String temperature;
            if (SettingProvider.isCelsiusUnit(CpuExternalContentAlertActivity.this)) {
                temperature = String.valueOf(cpuTemperature) + getString(R.string.temperature_quantifier_celsius);
            } else {
                temperature = String.valueOf((int) (AppMemoryCache.celsiusToFahrenheit(cpuTemperature))) + getString(R.string.temperature_quantifier_fahrenheit);
            }
            // The formatted title contains the temperature text, and that same text is passed as
            // the part to colour blue.
            cpuTempTitle.setText(SpanUtils.applySpan(getString(R.string.external_content_cpu_title, temperature), temperature, new ForegroundColorSpan(Color.parseColor("#4285f4")), Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent this is null, and the concatenations in the dialog then produce
        // "null_ExternalCpu".
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        Dialog dialog = new CpuExternalContentDialog(CpuExternalContentAlertActivity.this, placementName);
        showDialog(dialog);
        // The listener is set after showing, so the dialog must not be dismissed between the two
        // calls; on dismiss the activity closes without a transition.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.none, R.anim.none);
            }
        });
        // Fades the alert activity in on entry.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing on stop means the alert is gone when another screen covers it, rather than
        // reappearing later.
        finish();
        overridePendingTransition(R.anim.none, R.anim.none);
    }
}
