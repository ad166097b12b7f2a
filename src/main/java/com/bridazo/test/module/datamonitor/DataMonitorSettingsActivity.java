/*
 * Lets the user set the billing day and the monthly data plan that the data monitor uses. Each row
 * opens a dialog. When the confirmed value differs from the stored one, it is saved to
 * DataMonitorPrefs, the row subtitle is updated, and AppUsageMonitor3's mobile threshold is reset
 * from the billing day and plan. DayPickerDialog offers days 1 to 31. DataLimitDialog accepts a
 * positive number in a chosen unit and converts it to bytes. An unchanged value writes nothing and
 * leaves the threshold alone.
 */
package com.bridazo.test.module.datamonitor;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AppUsageMonitor3;
import com.drabevik.max.core.DataMonitorPrefs;
import com.drabevik.max.core.ReflectUtils;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class DataMonitorSettingsActivity extends HSAppCompatActivity {

    public TextView cycleSubtitle;
    public TextView planSubtitle;
    public Toolbar toolbar;
    public RelativeLayout billingCycleLayout;
    public RelativeLayout monthlyPlanLayout;

    @Override
    public void applyToolbarColorToStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setTranslucentStatusBar(this);
        findViewById(R.id.data_monitor_app_bar_area).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.DataMonitorTheme);
        setContentView(R.layout.activity_data_monitor_settings);

        // Drops the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.data_monitor_settings_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        billingCycleLayout = findViewById(R.id.data_monitor_settings_billing_cycle);
        cycleSubtitle = findViewById(R.id.data_monitor_settings_billing_cycle_subtitle);
        cycleSubtitle.setText(getString(R.string.data_monitor_settings_billing_cycle_subtitle,
                String.valueOf(DataMonitorPrefs.getBillingDay())));
        monthlyPlanLayout = findViewById(R.id.data_monitor_settings_monthly_plan);
        planSubtitle = findViewById(R.id.data_monitor_settings_monthly_plan_subtitle);
        // The plan is stored in bytes, and Formatter turns it into a readable size for the
        // subtitle.
        planSubtitle.setText(Formatter.formatFileSize(this, DataMonitorPrefs.getMonthlyPlan()));
        billingCycleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(new DayPickerDialog(DataMonitorSettingsActivity.this, new DayPickerDialog.OnDaySetListener() {
                    @Override
                    public void onDaySet(int day) {
                        // Choosing the day already stored does nothing, so the threshold is reset
                        // only on a real change.
                        if (DataMonitorPrefs.getBillingDay() != day) {
                            DataMonitorPrefs.setBillingDay(day);
                            cycleSubtitle.setText(getString(R.string.data_monitor_settings_billing_cycle_subtitle,
                                    String.valueOf(day)));
                            // Pairs the new day with the plan already stored.
                            AppUsageMonitor3.getInstance().setMobileThreshold(day, DataMonitorPrefs.getMonthlyPlan());
                        }
                    }
                }));
            }
        });

        monthlyPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(new DataLimitDialog(DataMonitorSettingsActivity.this, new DataLimitDialog.OnDataSetListener() {
                    @Override
                    public void onDataSet(long limit) {
                        // Same rule as the billing day: an equal limit is ignored.
                        if (limit != DataMonitorPrefs.getMonthlyPlan()) {
                            DataMonitorPrefs.setMonthlyPlan(limit);
                            planSubtitle.setText(Formatter.formatFileSize(DataMonitorSettingsActivity.this, limit));
                            // The plan is read back from prefs right after being written, so it
                            // equals limit here.
                            AppUsageMonitor3.getInstance().setMobileThreshold(DataMonitorPrefs.getBillingDay(), DataMonitorPrefs.getMonthlyPlan());
                        }
                    }
                }));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back and the toolbar Up button both end in closeSettings.
            closeSettings();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            closeSettings();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void closeSettings() {
        finish();
    }

    /**
     * Number-picker dialog seeded with the stored billing day. OK reports the picked day to the
     * listener and then dismisses.
     */
    public static class DayPickerDialog extends AlertDialog {
        public NumberPicker picker;
        public OnDaySetListener listener;

        /**
         * Construct a day picker dialog.
         *
         * @param context  Parent context.
         * @param listener Day set listener.
         */
        public DayPickerDialog(@NonNull Context context, OnDaySetListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_data_monitor_day_picker);

            picker = findViewById(R.id.data_monitor_number_picker);

            // Tints the picker's divider lines with the primary colour.
            ReflectUtils.setDividerColor(picker, ContextCompat.getColor(getContext(), R.color.data_monitor_color_primary));

            // The range 1 to 31 is set before the stored day is applied.
            picker.setMinValue(1);
            picker.setMaxValue(31);
            picker.setValue(DataMonitorPrefs.getBillingDay());

            findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed: OK then only dismisses.
                    if (listener != null) {
                        listener.onDaySet(picker.getValue());
                    }
                    dismiss();
                }
            });
        }

        public interface OnDaySetListener {
            void onDaySet(int day);
        }
    }

    /**
     * Number-and-unit input dialog. OK is enabled only while the text parses to a number above
     * zero, and a confirmed value is converted to bytes before it reaches the listener.
     */
    public static class DataLimitDialog extends AlertDialog {
        public EditText editText;
        public AppCompatSpinner unitSpinner;
        public OnDataSetListener listener;
        public Button okButton;
        public Handler handler;

        /**
         * Construct a data set dialog.
         *
         * @param context  Parent context.
         * @param listener Data set listener.
         */
        public DataLimitDialog(@NonNull Context context, OnDataSetListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.dialog_data_monitor_set_data);

            // Created here because onStart, which runs after onCreate when the dialog is shown,
            // posts the keyboard request on it.
            handler = new Handler();
            editText = findViewById(R.id.data_monitor_set_data_edit_text);
            editText.clearFocus();
            okButton = findViewById(R.id.data_monitor_set_data_ok_button);
            // Starts disabled, because the field has no valid number until the user types one.
            setButtonEnabled(okButton, false);
            unitSpinner = findViewById(R.id.data_monitor_set_data_spinner);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable e) {
                    // Re-checked on every edit. For example, "" or "abc" throws and disables OK,
                    // "0" disables it, and "1.5" enables it.
                    try {
                        double value = Double.parseDouble(e.toString());
                        setButtonEnabled(okButton, value > 0);
                    } catch (Exception ex) {
                        setButtonEnabled(okButton, false);
                        ex.printStackTrace();
                    }
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double value;
                    try {
                        // Parsed again on click. Text that is not a number, or a value of 0 or
                        // less, leaves the dialog open.
                        value = Double.parseDouble(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (value > 0) {
                        // The spinner's selected item is the unit name that toBytes converts from.
                        long limit = ReflectUtils.toBytes(value, (String) unitSpinner.getSelectedItem());
                        if (listener != null) {
                            listener.onDataSet(limit);
                        }
                        dismiss();
                    }
                }
            });
        }

        @Override
        public void onStart() {
            super.onStart();
            // Asks for the soft keyboard 100 ms after the dialog starts. Any exception is
            // swallowed, so a failure to show it never breaks the dialog.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) HSApplication
                                .getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    } catch (Exception e) {
                    }
                }
            }, 100);
        }

        public interface OnDataSetListener {
            void onDataSet(long limit);
        }
    }

    /**
     * Disabled buttons are drawn at 0.26 alpha and enabled ones at full opacity. DataLimitDialog
     * uses this for its OK button.
     */
    public static void setButtonEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.26f);
    }
}
