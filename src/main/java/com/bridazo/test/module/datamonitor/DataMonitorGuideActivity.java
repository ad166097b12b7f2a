/*
 * First-run setup screen where the user enters a monthly data allowance, its unit and a billing
 * day. The OK button starts disabled, and a text watcher enables it only while the input parses to
 * a positive number. On click the values are parsed again, converted to bytes, saved to
 * preferences and handed to the usage monitor as the mobile threshold. The main data monitor
 * screen then replaces this one, and an analytics event records the plan size range. A shared
 * handler raises the keyboard shortly after creation and is cleared in onDestroy().
 */
package com.bridazo.test.module.datamonitor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AppUsageMonitor3;
import com.drabevik.max.core.DataMonitorPrefs;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ReflectUtils;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class DataMonitorGuideActivity extends HSAppCompatActivity {

    /**
     * Status bar translucency is applied only from this API level up.
     */
    private static final int MINIMUM_SDK = Build.VERSION_CODES.KITKAT;
    public EditText monthlyPlanInput;
    public TextView okButton;
    public AppCompatSpinner monthlyPlanSpinner;
    public AppCompatSpinner billingCycleSpinner;
    public Handler handler = new Handler();

    @Override
    public void applyToolbarColorToStatusBar() {
        if (Build.VERSION.SDK_INT < MINIMUM_SDK) {
            return;
        }
        StatusBarUtils.setTranslucent(this);

        // With a translucent status bar the layout starts beneath it, so the scroll view and the
        // toolbar are both pushed down by its height; both parents must be RelativeLayouts for
        // these casts to succeed.
        View scrollView = findViewById(R.id.scroll_view);
        RelativeLayout.LayoutParams layoutParamsSV = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParamsSV.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        scrollView.setLayoutParams(layoutParamsSV);

        View toolbarLayout = findViewById(R.id.toolbar_parent_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        toolbarLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.DataMonitorTheme);

        setContentView(R.layout.activity_data_monitor_guide);

        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.data_monitor_completed_transparent);
        toolbar.setTitle(R.string.data_monitor_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Pan mode moves the window to keep the focused input visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        okButton = findViewById(R.id.data_monitor_before_settings_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is parsed again here even though the watcher gates the button;
                // unparsable input returns without saving anything.
                double number;
                try {
                    number = Double.parseDouble(monthlyPlanInput.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                int date;
                try {
                    // Billing cycle spinner items must be integer strings; anything else aborts
                    // the save.
                    date = Integer.valueOf(billingCycleSpinner.getSelectedItem().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                if (number > 0 && date > 0) {
                    long planBytes = ReflectUtils.toBytes(number, (String) monthlyPlanSpinner.getSelectedItem());
                    DataMonitorPrefs.savePlan(planBytes, date);
                    AppUsageMonitor3.getInstance().setMobileThreshold(date, planBytes);
                    // finish() only requests the close, so the analytics code below still runs.
                    startActivity(new Intent(DataMonitorGuideActivity.this, DataMonitorMainActivity.class));
                    finish();
                    String data = "";
                    // Integer division floors each step, so 52,428,800 bytes gives 50 MB and the
                    // 50-100 bucket.
                    long planBytesInMB = planBytes / 1024 / 1024;
                    if (planBytesInMB < 50) {
                        data = "0-50 MB";
                    } else if (planBytesInMB < 100) {
                        data = "50-100 MB";
                    } else if (planBytesInMB >= 1000) {
                        data = "1000- MB";
                    } else {
                        // Buckets 100 to 999 MB by hundreds: 350 MB gives 300-400 MB.
                        data = String.valueOf(planBytesInMB / 100 * 100) + "-" + String.valueOf(planBytesInMB / 100 * 100 + 100) + " MB";
                    }
                    Analytics.logEvent("DataMonitor_FirstBillingSetPage_Viewed", "TrafficNum", data, "Date", String.valueOf(date));
                }
            }
        });
        // Disabled until the watcher sees a positive amount.
        setViewEnabled(okButton, false);

        monthlyPlanInput = findViewById(R.id.data_monitor_guide_monthly_plan_number);
        monthlyPlanInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty or non-numeric text throws NumberFormatException, which disables the
                    // button.
                    double i = Double.parseDouble(s.toString());
                    setViewEnabled(okButton, i > 0);
                } catch (NumberFormatException e) {
                    setViewEnabled(okButton, false);
                    e.printStackTrace();
                }
            }
        });

        monthlyPlanSpinner = findViewById(R.id.data_monitor_guide_monthly_plan_spinner);

        billingCycleSpinner = findViewById(R.id.data_monitor_guide_billing_cycle_spinner);
        ReflectUtils.setPopupHeight(billingCycleSpinner, DimensionUtils.dp(216));

        // Requests the keyboard for the amount field 300 ms after creation rather than
        // immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(monthlyPlanInput, 0);
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops a keyboard request that is still pending so it never runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly and consumes the event, leaving any saved plan
        // unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here, and it closes the screen the same way back
        // does.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }


    public final void setViewEnabled(TextView view, boolean enabled) {
        view.setEnabled(enabled);
    }
}
