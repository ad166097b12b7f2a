/*
 * Settings screen for the app lock. It lets the user pick when apps lock again, reset the
 * password, show or hide the pattern path and turn the fingerprint lock on or off, with the values
 * stored through AppLockProvider. onCreate binds the views and hides rows this screen never
 * offers. For a launch from outside the lock flow it also hides the password, pattern and
 * fingerprint rows. onStart reads the stored values back into the radios and switches each time
 * the screen becomes visible, and it wires the pattern and fingerprint rows only for an inside
 * launch.
 */
package com.bridazo.test.module.appprotect.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.FingerprintHelper;
import com.drabevik.max.core.ToastUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;

public class AppLockSettingActivity extends HSAppLockActivity {
    public RadioButton screenOffRadio;
    public RadioButton appClosedRadio;
    public View patternVisibleLineArea;
    public SwitchCompat patternVisibleLineSwitch;
    public View fingerprintLockArea;
    public SwitchCompat fingerprintLockSwitch;
    /**
     * Read once in onCreate from the intent extra, default false. When true it hides the password,
     * pattern and fingerprint rows, makes onStart stop after the relock radios, and turns on the
     * analytics events for relock changes.
     */
    public boolean launchFromOutside;

    /**
     * Each relock choice and the onStart sync call this first and then check one radio, so at most
     * one shows as checked whatever the other was before.
     */
    public final void uncheckRadios() {
        screenOffRadio.setChecked(false);
        appClosedRadio.setChecked(false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // setSupportActionBar has just run, so the action bar exists at this point.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getString(R.string.app_lock_setting_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.svg_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The lock theme title and row, and the security questions row further down, are hidden on
        // every launch.
        findViewById(R.id.title_lock_theme).setVisibility(View.GONE);
        findViewById(R.id.change_app_lock_theme).setVisibility(View.GONE);

        View titlePasswordArea = findViewById(R.id.title_password_area);
        final View resetPasswordArea = findViewById(R.id.app_lock_setting_reset_password_area);
        resetPasswordArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runnable, passed as the first argument to the inherited startResetPassword,
                // shows the success toast; when it runs is up to that method.
                startResetPassword(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(getString(R.string.app_lock_reset_success_text));
                    }
                }, null, false, false);
            }
        });

        //线显示
        patternVisibleLineArea = findViewById(R.id.app_lock_setting_pattern_visible_line_area);
        patternVisibleLineSwitch = findViewById(R.id.app_lock_setting_pattern_visible_line_switch);

        //指纹
        fingerprintLockArea = findViewById(R.id.app_lock_setting_fingerprint_lock_area);
        fingerprintLockSwitch = findViewById(R.id.app_lock_setting_fingerprint_lock_switch);

        //仅当设备支持指纹时才显示相关设置
        if (FingerprintHelper.isSupported()
                && FingerprintHelper.isAvailable()) {
            fingerprintLockArea.setVisibility(View.VISIBLE);
        } else {
            fingerprintLockArea.setVisibility(View.GONE);
        }

        launchFromOutside = getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", false);
        // This check comes after the fingerprint support check, so an outside launch hides the
        // fingerprint row even on a device that supports it.
        if (launchFromOutside) {
            titlePasswordArea.setVisibility(View.GONE);
            resetPasswordArea.setVisibility(View.GONE);
            findViewById(R.id.divider_view).setVisibility(View.GONE);
            patternVisibleLineArea.setVisibility(View.GONE);
            fingerprintLockArea.setVisibility(View.GONE);
        }
        findViewById(R.id.app_lock_setting_security_questions_area).setVisibility(View.GONE);

        screenOffRadio = findViewById(R.id.app_lock_setting_screen_off_radio_button);
        findViewById(R.id.app_lock_setting_re_lock_after_screen_off).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                uncheckRadios();
                screenOffRadio.setChecked(true);
                // Mode 1 is the screen-off choice and mode 2 the app-closed choice; onStart maps
                // the same numbers back to these radios.
                AppLockProvider.setRelockMode(1);
                // The event is logged only for an outside launch, and ChangedType names the chosen
                // option.
                if (launchFromOutside) {
                    AnalyticsLogger.logEvent("AppLock_PageUnlock_OnOthers_PageRelockSettings_Changed",
                            "ChangedType", "ScreenOff");
                }
            }
        });
        appClosedRadio = findViewById(R.id.app_lock_setting_app_closed_radio_button);
        findViewById(R.id.app_lock_setting_re_lock_after_app_closed).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                uncheckRadios();
                appClosedRadio.setChecked(true);
                AppLockProvider.setRelockMode(2);
                if (launchFromOutside) {
                    AnalyticsLogger.logEvent("AppLock_PageUnlock_OnOthers_PageRelockSettings_Changed",
                            "ChangedType", "AppClosed");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        //Relock
        int mode = AppLockProvider.getRelockMode();
        // Runs on every start, so the radios follow the stored mode even if it changed while the
        // screen was away. Any mode other than 1 or 2 leaves the radios as they are.
        switch (mode) {
            case 1:
                uncheckRadios();
                screenOffRadio.setChecked(true);
                break;
            case 2:
                uncheckRadios();
                appClosedRadio.setChecked(true);
                break;
        }

        // An outside launch stops here, so the pattern and fingerprint rows, already hidden in
        // onCreate, get no click listeners.
        if (launchFromOutside) {
            return;
        }

        final int lockType = AppLockProvider.getLockType();
        // Matches IdentifyView. For any other type, the pattern area keeps its layout visibility.
        switch (lockType) {
            case AppLockProvider.LOCK_TYPE_PATTERN:
                //线显示
                if (AppLockProvider.isPatternPathHidden()) {
                    patternVisibleLineSwitch.setChecked(false);
                } else {
                    patternVisibleLineSwitch.setChecked(true);
                }
                patternVisibleLineArea.setVisibility(View.VISIBLE);
                // Each onStart sets a new listener that replaces the previous one. A tap reads the
                // stored flag rather than the switch, flips it, and sets the switch to match. For
                // example, hidden true becomes false and the switch turns on.
                patternVisibleLineArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppLockProvider.isPatternPathHidden()) {
                            AppLockProvider.setPatternPathHidden(false);
                            patternVisibleLineSwitch.setChecked(true);
                        } else {
                            AppLockProvider.setPatternPathHidden(true);
                            patternVisibleLineSwitch.setChecked(false);
                        }
                    }
                });
                break;
            case AppLockProvider.LOCK_TYPE_PIN:
                patternVisibleLineArea.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        //指纹
        fingerprintLockSwitch.setChecked(FingerprintHelper.isFingerprintLockEnabled());
        fingerprintLockArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the current one: enabled true gives false, and
                // the switch turns off.
                boolean state;
                if (FingerprintHelper.isFingerprintLockEnabled()) {
                    state = false;
                } else {
                    state = true;
                }
                AppLockProvider.setFingerprintLockEnabled(state);
                fingerprintLockSwitch.setChecked(state);
            }
        });

    }


}
