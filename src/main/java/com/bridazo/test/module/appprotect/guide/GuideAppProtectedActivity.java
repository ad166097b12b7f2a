package com.bridazo.test.module.appprotect.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.drabevik.max.core.AppLockManager;

/**
 * First setup of the app lock: draw a pattern twice (at least 4 dots), or type a 4-digit PIN
 * twice. The password is stored in {@link AppLockProvider}, then the app-lock home opens.
 */
public class GuideAppProtectedActivity extends AppCompatActivity {

    /** Reset mode: the new password replaces the old one and the caller gets RESULT_OK. */
    public static final String EXTRA_RESET_PASSWORD = "EXTRA_RESET_PASSWORD";
    public static final int MIN_PATTERN_DOTS = 4;
    public static final int PIN_LENGTH = 4;

    private TextView titleView;
    private LockPatternView patternView;
    private EditText pinInput;
    private Button switchButton;
    private boolean pinMode;
    private String firstInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_app_protected);
        titleView = findViewById(R.id.guide_title);
        patternView = findViewById(R.id.guide_pattern_view);
        pinInput = findViewById(R.id.guide_pin_input);
        switchButton = findViewById(R.id.guide_switch_button);
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onPatternRecorded(int number, String pattern) {
                onPatternInput(number, pattern);
            }
        });
        findViewById(R.id.guide_pin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPinInput(pinInput.getText().toString());
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPinMode(!pinMode);
            }
        });
        setPinMode(false);
    }

    private void setPinMode(boolean pin) {
        pinMode = pin;
        firstInput = null;
        patternView.setVisibility(pin ? View.GONE : View.VISIBLE);
        pinInput.setVisibility(pin ? View.VISIBLE : View.GONE);
        findViewById(R.id.guide_pin_ok).setVisibility(pin ? View.VISIBLE : View.GONE);
        pinInput.setText("");
        switchButton.setText(pin ? R.string.app_lock_guide_use_pattern : R.string.app_lock_guide_use_pin);
        titleView.setText(pin ? R.string.app_lock_guide_set_pin : R.string.app_lock_guide_draw_pattern);
    }

    void onPatternInput(int number, String pattern) {
        if (number < MIN_PATTERN_DOTS) {
            titleView.setText(R.string.app_lock_guide_pattern_too_short);
            return;
        }
        if (firstInput == null) {
            firstInput = pattern;
            titleView.setText(R.string.app_lock_guide_confirm_pattern);
        } else if (firstInput.equals(pattern)) {
            AppLockProvider.setPattern(pattern);
            onPasswordSet();
        } else {
            firstInput = null;
            titleView.setText(R.string.app_lock_guide_pattern_mismatch);
        }
    }

    void onPinInput(String pin) {
        if (TextUtils.isEmpty(pin) || pin.length() != PIN_LENGTH || !TextUtils.isDigitsOnly(pin)) {
            titleView.setText(R.string.app_lock_guide_pin_invalid);
            return;
        }
        pinInput.setText("");
        if (firstInput == null) {
            firstInput = pin;
            titleView.setText(R.string.app_lock_guide_confirm_pin);
        } else if (firstInput.equals(pin)) {
            AppLockProvider.setPin(pin);
            onPasswordSet();
        } else {
            firstInput = null;
            titleView.setText(R.string.app_lock_guide_pin_mismatch);
        }
    }

    private void onPasswordSet() {
        HSAppLockActivityWithLock.markSessionUnlocked();
        AppLockManager.getInstance().start();
        if (getIntent().getBooleanExtra(EXTRA_RESET_PASSWORD, false)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        startActivity(new Intent(this, AppLockHomeActivity.class)
                .putExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE",
                        getIntent().getStringExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE")));
        finish();
    }
}
