/*
 * Runs a lock screen that guards this app itself. It returns RESULT_OK only after the stored
 * pattern or PIN is entered, while back or the toolbar home button returns RESULT_CANCELED.
 * onCreate wires the pattern view, the PIN keyboard and indicator, the overflow menu, the
 * forgot-password link and a camera surface. onStart, onNewIntent and the menu actions then call
 * updateUnlockViews and updateMenuState to choose what is visible. The flags fingerprintAvailable
 * and fingerprintActive decide between fingerprint and pattern/PIN, and unlockMode picks between
 * pattern and PIN. Each wrong attempt shakes the title texts and counts toward the camera
 * threshold.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.core.SecurityCheck;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.AnalyticsLogger;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;
import com.bridazo.test.module.appprotect.fingerprint.FingerprintLockSelfView;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class SelfLockActivity extends HSAppLockActivity {
    /**
     * Read once in onCreate, so later pattern/PIN view choices use this cached value.
     */
    public int unlockMode;
    public LockPatternView patternView;
    public TextView titleView;
    public TextView subtitleView;
    public PINIndicatorView pinIndicator;
    public PINKeyboardView keyboardView;
    public FingerprintLockSelfView fingerprintView;
    public Menu menu;
    public TextView forgetPasswordView;
    public View settingsButton;
    public int lockType;
    public SnapSurfaceView cameraSurface;
    public PopupMenu moreMenu;
    /**
     * Reset to 0 in onStart, so the count toward the camera threshold restarts each time the
     * screen becomes visible.
     */
    public int intruderCount = 0;

    public boolean fingerprintAvailable;
    /**
     * Starts true and is set back to true in onStop when fingerprint is available. A switch to
     * pattern/PIN from the menu therefore lasts only until the activity stops.
     */
    public boolean fingerprintActive = true;
    public boolean popForgetHint;
    public Animation shakeAnimation;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_self);
        // On KitKat and later the status bar is translucent, so the root layout is padded down by
        // the status bar height to keep content out from under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setupTranslucentStatusBar(this);
            StatusBarUtils.applyStatusBar(this, 44);
            findViewById(R.id.root_layout).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.self_lock_toolbar);
        setSupportActionBar(toolbar);
        String title = getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }

        unlockMode = AppLockProvider.getUnlockMode();

        pinIndicator = (PINIndicatorView) findViewById(R.id.pin_indicator_normal_view);
        keyboardView = (PINKeyboardView) findViewById(R.id.pin_keyboard_normal_view);
        patternView = (LockPatternView) findViewById(R.id.gesture_unlock_pattern_view);
        patternView.setLineColor(Color.argb(255, 255, 255, 255));

        // The listeners use the three input views, so those views must be found before this call.
        initUnlockListeners();

        titleView = (TextView) findViewById(R.id.self_lock_title_text);
        subtitleView = (TextView) findViewById(R.id.self_lock_subtitle_text);

        forgetPasswordView = (TextView) findViewById(R.id.password_reset_view);
        // setFlags replaces all paint flags with the underline flag, so anti-aliasing is switched
        // back on right after.
        forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordView.getPaint().setAntiAlias(true);
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgetPasswordHint();
            }
        });

        lockType = AppLockProvider.getLockType();

        moreMenu = new PopupMenu(this, findViewById(R.id.right_upper_corner));
        menu = moreMenu.getMenu();
        moreMenu.getMenuInflater().inflate(R.menu.menu_self_lock_app, menu);
        // The hide item toggles the stored pattern-path setting and relabels itself to offer the
        // opposite choice. The change-method item leaves fingerprint mode until the next onStop.
        moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.self_lock_action_hide:
                        AppLockProvider.setPatternPathHidden(!AppLockProvider.isPatternPathHidden());
                        patternView.setPathHide(AppLockProvider.isPatternPathHidden());
                        item.setTitle(getString(AppLockProvider.isPatternPathHidden() ? R.string.app_lock_visible_patterns : R.string.app_lock_invisible_patterns));
                        break;
                    case R.id.self_lock_change_unlock_method:
                        fingerprintActive = false;
                        updateUnlockViews();
                        updateMenuState();
                        break;
                }
                return false;
            }
        });

        settingsButton = findViewById(R.id.right_upper_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreMenu.show();
            }
        });
        // Needs forgetPasswordView and settingsButton, both of which are set above.
        updateMenuState();

        // With this intent flag, the forgot-password flow opens as soon as the screen is created.
        popForgetHint = getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false);
        if (popForgetHint) {
            showForgetPasswordHint();
        }

        cameraSurface = (SnapSurfaceView) findViewById(R.id.camera_surface);
        // Both callbacks hide the surface again after a capture.
        cameraSurface.setOnPhotoTakenListener(new SnapSurfaceView.PhotoTakenListener() {
            @Override
            public void onPhotoTaken() {
                cameraSurface.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPhotoSaved(String path) {
                cameraSurface.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraSurface != null) {
            cameraSurface.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets a cancelled result and finishes, and the event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that updateUnlockViews reads the custom title extras from it
        // rather than from the launch intent.
        setIntent(intent);
        updateUnlockViews();
        updateMenuState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        intruderCount = 0;
        // Fingerprint listening starts only when both flags are set.
        if (fingerprintAvailable && fingerprintActive) {
            fingerprintView.startFingerprint();
        }
        updateUnlockViews();
        updateMenuState();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (fingerprintAvailable) {
            fingerprintView.stopFingerprint();
            fingerprintActive = true;
        }
    }

    /**
     * Both buttons only dismiss the dialog; the built dialog is handed to displayDialog.
     */
    public final void showMessageDialog(String title, String message, String positiveDescription,
                                   String negativeDescription) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveDescription, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(negativeDescription, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        displayDialog(dialog);
    }

    /**
     * Any password recovery type other than the security question gets the error dialog. With it,
     * nothing happens unless the security check is available and a security question is set.
     */
    public final void showForgetPasswordHint() {
        AnalyticsLogger.logEvent("AppLock_UnlockPage_ForgetPassword_Clicked", "Entrance", "In");
        if (AppLockProvider.getPasswordRecoveryType() != AppLockProvider.RECOVERY_SECURITY_QUESTION) {
            showMessageDialog(getString(R.string.forget_password_exception_unknown_error_title),
                    getString(R.string.forget_password_exception_unknown_error_content),
                    getString(R.string.ok), "");
        } else {
            if (SecurityCheck.isAvailable() && AppLockProvider.hasSecurityQuestion()) {
                startActivity(new Intent(this, FindBySecurityQuestionActivity.class).addFlags
                        (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

    /**
     * In fingerprint mode, the change-method item and the forgot link are shown, the hide-path
     * item is hidden, and settingsButton is left as it is. Otherwise the change-method item is
     * hidden. If recovery is by security question but SecurityCheck is unavailable, the forgot
     * link keeps whatever visibility it already had.
     */
    public final void updateMenuState() {
        MenuItem hideItem = menu.findItem(R.id.self_lock_action_hide);
        MenuItem changeItem = menu.findItem(R.id.self_lock_change_unlock_method);
        if (fingerprintAvailable && fingerprintActive) {
            forgetPasswordView.setVisibility(View.VISIBLE);
            changeItem.setVisible(true);
            hideItem.setVisible(false);
        } else {
            changeItem.setVisible(false);
            // The hide-path option applies only to patterns, so it is hidden in PIN mode.
            if (unlockMode != AppLockProvider.LOCK_TYPE_PIN) {
                hideItem.setVisible(true);
                hideItem.setTitle(getString(AppLockProvider.isPatternPathHidden() ? R.string.app_lock_visible_patterns : R.string.app_lock_invisible_patterns));
            } else {
                hideItem.setVisible(false);
            }
            if (AppLockProvider.getPasswordRecoveryType() != AppLockProvider.RECOVERY_SECURITY_QUESTION) {
                forgetPasswordView.setVisibility(View.INVISIBLE);
            } else {
                if (SecurityCheck.isAvailable()) {
                    forgetPasswordView.setVisibility(View.VISIBLE);
                }
            }

            // The settings button is shown only while it has something to offer: the forgot link
            // or the hide-path item.
            if (forgetPasswordView.getVisibility() == View.VISIBLE
                    || hideItem.isVisible()) {
                settingsButton.setVisibility(View.VISIBLE);
            } else {
                settingsButton.setVisibility(View.GONE);
            }
        }
    }

    public final void initUnlockListeners() {
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onPatternRecorded(int length, String recordedString) {
                // Patterns under 4 points are rejected without comparing and get the same draw
                // code as a wrong pattern. A zero-length gesture neither shakes nor counts toward
                // the camera threshold.
                if (length < 4) {
                    patternView.showDrawCode(3);
                    if (length > 0) {
                        shakeInputViews();
                        showIntruderCamera();
                    }
                } else {
                    // A pattern of 4 or more points is compared as a string with the stored
                    // pattern, and a match finishes with RESULT_OK.
                    if (recordedString.equals(AppLockProvider.getPattern())) {
                        patternView.showDrawCode(2);
                        finishUnlocked();
                    } else {
                        patternView.showDrawCode(3);
                        shakeInputViews();
                        showIntruderCamera();
                    }
                }
            }
        });
        keyboardView.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int key) {
                // Non-negative keys are digits, and any negative key deletes the last digit.
                if (key >= 0) {
                    pinIndicator.addDigit(key);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String password) {
                // The entered string is compared with the stored PIN. A match finishes with
                // RESULT_OK and schedules an indicator reset; a mismatch shakes the title texts
                // and counts toward the camera threshold.
                if (password.equals(AppLockProvider.getPin())) {
                    pinIndicator.onStateChanged(2);
                    finishUnlocked();
                    pinIndicator.resetWithDelay();
                } else {
                    pinIndicator.onStateChanged(3);
                    shakeInputViews();
                    showIntruderCamera();
                }
            }
        });
    }

    /**
     * Fingerprint mode hides every pattern, PIN and title view. Otherwise the fingerprint view is
     * hidden when fingerprint is available, and unlockMode chooses among the rest.
     */
    public final void updateUnlockViews() {
        if (fingerprintAvailable && fingerprintActive) {
            fingerprintView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
            pinIndicator.setVisibility(View.GONE);
            keyboardView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
        } else {
            if (fingerprintAvailable) {
                fingerprintView.setVisibility(View.GONE);
            }
            // Everything is made visible first, and the switch then hides what the mode does not
            // use. Any unlockMode other than pattern or PIN leaves all of it visible and the title
            // unchanged.
            patternView.setVisibility(View.VISIBLE);
            pinIndicator.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);

            String customizePattern;
            switch (unlockMode) {
                case AppLockProvider.LOCK_TYPE_PATTERN:
                    patternView.setVisibility(View.VISIBLE);
                    // Path hiding is only switched on here, never off; turning it off depends on
                    // the menu action calling setPathHide.
                    if (AppLockProvider.isPatternPathHidden()) {
                        patternView.setPathHide(true);
                    }
                    // INVISIBLE rather than GONE keeps the PIN views' space, so the layout does
                    // not shift between modes.
                    keyboardView.setVisibility(View.INVISIBLE);
                    pinIndicator.setVisibility(View.INVISIBLE);

                    // A title passed in the current intent replaces the default text, and the
                    // early break skips the default.
                    customizePattern = getIntent().getStringExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PATTERN");
                    if (customizePattern != null) {
                        titleView.setText(customizePattern);
                        break;
                    }
                    titleView.setText(getString(R.string.app_lock_self_lock_title_text));
                    break;
                case AppLockProvider.LOCK_TYPE_PIN:
                    patternView.setVisibility(View.INVISIBLE);
                    keyboardView.setVisibility(View.VISIBLE);
                    pinIndicator.setVisibility(View.VISIBLE);
                    // Clears any digits left over from an earlier entry.
                    pinIndicator.resetWithDelay();

                    customizePattern = getIntent().getStringExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PIN");
                    if (customizePattern != null) {
                        titleView.setText(customizePattern);
                        break;
                    }
                    titleView.setText(getString(R.string.app_lock_self_lock_title_text));
                    break;
            }
        }
    }

    public final void finishUnlocked() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Loads the animation once and reuses it; when it ends, the PIN indicator is reset, so a wrong
     * PIN clears only after the shake. The shake starts only outside fingerprint mode.
     */
    public final void shakeInputViews() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.left_right_shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pinIndicator.resetWithDelay();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if (!fingerprintAvailable || !fingerprintActive) {
            titleView.startAnimation(shakeAnimation);
            subtitleView.startAnimation(shakeAnimation);
        }
    }

    /**
     * Counts only while intruder snap is enabled. Because the test uses ==, the surface appears
     * once, on the attempt that reaches the threshold. For example, with a threshold of 3 it shows
     * on the third wrong attempt and not again until onStart resets the count.
     */
    public final void showIntruderCamera() {
        if (AppLockProvider.isIntruderSnapEnabled()) {
            intruderCount++;
            int snapThreshold = AppLockProvider.getIntruderSnapAttempts();
            if (intruderCount == snapThreshold) {
                cameraSurface.setIntrudePackageName(getPackageName());
                cameraSurface.setVisibility(View.VISIBLE);
            }
        }
    }
}
