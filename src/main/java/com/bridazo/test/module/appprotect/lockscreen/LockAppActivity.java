/*
 * Shows a lock page over another app and lets that app through only after the stored pattern or
 * PIN is entered, or after the disguise cover is slid away. onCreate builds the settings popup and
 * finds the fixed views. Each onResume runs initUnlockPage, which reloads the lock type, label,
 * package and color from AppLockManager and then lets applyLockStateByType pick the disguise cover
 * or the lock views. The lock views come from ViewStubs, and flags make sure each stub is inflated
 * only once. A correct entry goes through handleRelockAndExit, while the ad panel is filled by
 * handlePresentationAreaShow and by AppLockManager listener callbacks. onStop resets the per-visit
 * state.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.DrawableUtils;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.SecurityCheck;
import com.drabevik.max.core.AnalyticsTracker;
import com.drabevik.max.core.PreferenceHelper;
import com.drabevik.max.core.WindowInsetUtils;
import com.drabevik.max.core.InterstitialAdWrapper;
import com.drabevik.max.core.PresentationListener;
import com.drabevik.max.core.AppLockManager;
import com.drabevik.max.core.ToastHelper;
import com.drabevik.max.core.IntentUtils;
import com.drabevik.max.core.NativeAdWrapper;
import com.drabevik.max.core.PresentationAdManager;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.NetworkUtils3;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.disguise.DisguiseAppView;
import com.bridazo.test.module.appprotect.disguise.SlideBarView;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import com.bridazo.test.module.appprotect.settings.IdentifyView;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class LockAppActivity extends ExternalAppCompatActivity implements PresentationListener {

    /**
     * Set once handlePresentationAreaShow has filled the ad area or chosen a fallback during this
     * visit, so showAdIfReady does not replace it. onStop clears it, so the next visit can load an
     * ad again.
     */
    public boolean presentationShown;

    /**
     * Guards for inflatePanelArea and inflatePatternArea. After a ViewStub is inflated it leaves
     * the hierarchy, so a second findViewById on the stub id returns null. Without these flags the
     * listeners would be set again on every resume.
     */
    public boolean panelInflated;
    public boolean patternInflated;

    public View backgroundView;

    /**
     * Built with the no-argument constructor while the activity is created, so it posts to the
     * main thread. It delays the unlock exit after a correct pattern or PIN.
     */
    public Handler handler = new Handler();

    public AppCompatImageView watermarkIcon;
    public ViewGroup titleAppArea;
    public ViewGroup titleSelfArea;
    public TextView titleText;

    public PresentationPanelArea presentationPanel;
    public LockPatternView patternView;
    public PINKeyboardView pinKeyboardView;
    public PINIndicatorView pinIndicatorView;
    public FrameLayout identifyLayer;
    public FrameLayout disguiseLayer;
    public AppCompatImageView settingsButton;
    public MenuItem patternVisibleItem;
    public PopupMenu settingsMenu;
    public Dialog relockDialog;
    public Dialog changeRelockDialog;
    public Animation shakeAnimation;

    /**
     * Holds the fallback slot that showFallbackAd keeps for types 1 and 2. onStop releases it.
     */
    public PresentationAdManager.PresentationAd adSlot;
    public InterstitialAdWrapper adLoader;
    public IdentifyView identifyView;
    public DisguiseAppView disguiseView;
    public SnapSurfaceView cameraSurface;

    public String appLabel;
    public String lockedPackageName;
    public int themeColor;
    /**
     * Holds AppLockProvider.LOCK_TYPE_PATTERN or LOCK_TYPE_PIN. setupLockViews and
     * updatePatternVisibleItem both switch on it, and any other value leaves both views and the
     * menu item unchanged.
     */
    public int lockType;
    /**
     * Password recovery type. It is read in onCreate and read again each time the settings button
     * opens the menu, and the forget-password click handler switches on it.
     */
    public int forgetPasswordState;
    /**
     * Wrong entries since the last initUnlockPage. checkIntruderCapture compares it with the
     * selfie trigger count.
     */
    public int intruderAttempts;
    /**
     * True from initUnlockPage until moveTaskToBack, closeActivity or onStop. showAdIfReady shows
     * nothing while it is false.
     */
    public boolean isForeground;

    /**
     * Opened in onCreate. initUnlockPage uses it for the page show counter, so it must be set
     * before the first onResume.
     */
    public PreferenceHelper prefs;

    /**
     * 初始化解锁界面，包括主题、密码类型等
     */
    public final void initUnlockPage() {
        // Runs on every onResume, so the page state is rebuilt each time the page comes back to
        // the front, even when the activity was only stopped.
        AppLockManager.getInstance().clearTempUnlockState();
        isForeground = true;
        // Restarts the intruder count for each visit. With a trigger count of 3, the third wrong
        // entry after this resume opens the camera, however many wrong entries came in earlier
        // visits.
        intruderAttempts = 0;
        lockType = AppLockProvider.getLockType();
        appLabel = AppLockManager.getInstance().getAppLabel();
        lockedPackageName = AppLockManager.getInstance().getLockedPackageName();
        themeColor = AppLockManager.getInstance().getThemeColor();

        // titleText is found in onCreate, which always runs before the first onResume.
        titleText.setText(appLabel);
        // Lock views and the ad panel are set up here, before any analytics, so a failure in
        // logging cannot leave the page blank.
        applyLockStateByType();

        // Reads and writes the counter in two steps, so each call adds one. For example, 4 is
        // stored as 5.
        final int show = prefs.getInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT", 0);
        prefs.putInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT", show + 1);
        Analytics.logEventWithFlag("App_Started", true);
        Analytics.logEventWithFlagAndParams("AppLock_PageUnlock_OnOtherApps_Viewed", true,
                "Format", "Activity",
                "WithAccessibility", PermissionUtils.isAccessibilityEnabled() ? "Yes" : "No",
                "NetworkStatus", NetworkUtils3.isNetworkAvailable(this) ? "Yes" : "No",
                "LockedCount", String.valueOf(AppLockProvider.getLockedAppCount()),
                "OSVersion", Build.VERSION.SDK_INT + "");
        AnalyticsTracker.logEvent("AppLock_PageUnlock_OnOtherApps_Viewed");

        final String deviceName = Build.MODEL;
        final String systemVersion = Build.VERSION.RELEASE;
        Analytics.logEventWithParams("AppLockPage_Actual_Viewed", "DeviceInfo", deviceName, "SystemVersion", systemVersion);
    }

    /**
     * Counts a wrong entry only when intruder selfies are on. The == test fires the camera once
     * per visit. With a trigger count of 2, attempt 2 makes the camera visible, and attempts 3 and
     * later never equal 2 again until initUnlockPage resets the count.
     */
    public final void checkIntruderCapture() {
        if (AppLockProvider.isIntruderSelfieEnabled()) {
            if (++intruderAttempts == AppLockProvider.getIntruderSelfieTriggerCount()) {
                // The surface is told which package was being opened before it becomes visible.
                // Its photo listener in inflatePanelArea hides it again.
                cameraSurface.setIntrudePackageName(lockedPackageName);
                cameraSurface.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化 Pattern 与 PIN 解锁区域
     */
    public final void inflatePatternArea() {
        // setupLockViews calls this on every resume, so this early return keeps the listeners
        // below from being set again.
        if (patternInflated) {
            return;
        }
        final ViewStub patternStub = (ViewStub) findViewById(R.id.view_stub_default_theme_lock_area);
        // A null stub means it was already inflated. The method still sets the flag below, and the
        // view fields keep whatever they held.
        if (patternStub != null) {
            patternStub.inflate();

            patternView = (LockPatternView) findViewById(R.id.gesture_unlock_pattern_view);
            pinIndicatorView = (PINIndicatorView) findViewById(R.id.pin_indicator_normal_view);
            pinKeyboardView = (PINKeyboardView) findViewById(R.id.pin_keyboard_normal_view);

            // Alpha 179 of 255 draws the pattern line at about 70% white.
            patternView.setLineColor(Color.argb(179, 255, 255, 255));
            patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
                @Override
                public void onPatternRecorded(int match, String patternStr) {
                    boolean success = false;
                    // The recorded pattern is compared as a string with the stored pattern, and
                    // the first argument of the callback is not used.
                    if (patternStr.equals(AppLockProvider.getPattern())) {
                        patternView.setDisplayMode(2);
                        // The exit runs 200 ms later through the handler, not inside the gesture
                        // callback, so the changed display mode is drawn before the page leaves.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleRelockAndExit();
                            }
                        }, 200);
                        success = true;
                    } else {
                        // On a mismatch the shake plays, the intruder count goes up, and the
                        // result is logged with the same event as a PIN attempt.
                        patternView.setDisplayMode(3);
                        // 播放 Shake 动画
                        playShakeAnimation();
                        // 检测是否需要拍摄 Intruder 照片
                        checkIntruderCapture();
                        success = false;

                    }
                    logUnlockResult(success);
                }

            });

            pinKeyboardView.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
                @Override
                public void onKeyClicked(int digitValue) {
                    // The keyboard sends non-negative values for digits and negative values for
                    // delete, so one listener covers both kinds of key.
                    if (digitValue >= 0) {
                        pinIndicatorView.addDigit(digitValue);
                    } else {
                        pinIndicatorView.deleteDigit();
                    }
                }
            });

            // The indicator reports the finished PIN here, and the PIN is checked as a string
            // against AppLockProvider.getPIN().
            pinIndicatorView.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
                @Override
                public void onPINFinished(String pin) {
                    boolean success = false;
                    if (pin.equals(AppLockProvider.getPIN())) {
                        pinIndicatorView.setDisplayMode(2);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleRelockAndExit();
                                // Clears the entered digits after the exit, so the next visit
                                // starts with an empty indicator.
                                pinIndicatorView.reset();
                            }
                        }, 200);
                        success = true;
                    } else {
                        // For a wrong PIN the digits are not cleared here. The shake animation's
                        // end callback resets the indicator.
                        pinIndicatorView.setDisplayMode(3);
                        playShakeAnimation();
                        checkIntruderCapture();
                        success = false;
                    }
                    logUnlockResult(success);
                }
            });
        }
        patternInflated = true;
    }

    public final void inflatePanelArea() {
        if (panelInflated) {
            return;
        }
        // The camera surface is part of the main layout, not a stub, so it exists even when the
        // panel stub was already inflated.
        cameraSurface = (SnapSurfaceView) findViewById(R.id.camera_surface);
        // Both photo callbacks, with or without a file path, hide the surface again after
        // checkIntruderCapture made it visible.
        cameraSurface.setOnPhotoTakenListener(new SnapSurfaceView.PhotoTakenListener() {
            @Override
            public void onPhotoTaken(String path) {
                cameraSurface.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPhotoTaken() {
                cameraSurface.setVisibility(View.INVISIBLE);
            }
        });

        titleSelfArea = (ViewGroup) findViewById(R.id.title_self_area);
        // 应用图标水印
        watermarkIcon = (AppCompatImageView) findViewById(R.id.app_icon_watermark);
        final ViewStub lockPanelStub = (ViewStub) findViewById(R.id.view_stub_lock_panel_area);
        if (lockPanelStub != null) {
            lockPanelStub.inflate();
            presentationPanel = (PresentationPanelArea) findViewById(R.id.lock_panel_area);
            presentationPanel.setFocusable(false);
            // The pager listener ties the top title to the ad pages. On page 0 the title is hidden
            // (alpha 0), and it fades in with the scroll offset. For example, position 0 with
            // offset 0.4 gives alpha 0.4, and any later page gives full alpha.
            presentationPanel.initPanel(this, new PresentationPanelArea.AdPageListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (position == 0) {
                        titleAppArea.setAlpha(positionOffset);
                    } else {
                        titleAppArea.setAlpha(1);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        titleAppArea.setAlpha(0);
                    } else {
                        titleAppArea.setAlpha(1);
                    }
                }
            }, true);

        }
        panelInflated = true;
    }

    /**
     * 解锁成功后的处理，必要时提示屏幕关闭后重新锁定
     */
    public final void handleRelockAndExit() {
        // The hint is shown only once. The flag is cleared before the relock type is checked, so
        // it is spent even when no dialog follows.
        if (AppLockProvider.shouldShowRelockAfterScreenOffHint()) {
            AppLockProvider.setShowRelockAfterScreenOffHint(false);
            // 展示屏幕关闭后重新锁定提示Dialog
            if (AppLockProvider.getRelockType() == 1) {
                relockDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_hint_relock_after_screen_off_title)
                        .setMessage(R.string.dialog_hint_relock_after_screen_off_content)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With the dialog, the unlock and the move to the background wait
                                // for the OK button. The return below skips the direct exit, so
                                // the app is never reported unlocked twice.
                                relockDialog.dismiss();
                                AppLockManager.getInstance().onAppUnlocked(lockedPackageName);
                                moveTaskToBack(true);
                            }
                        })
                        .create();
                showDialog(relockDialog);
                return;
            }
        }
        // The locked package is reported as unlocked before the task goes back, so AppLockManager
        // can let it through.
        AppLockManager.getInstance().onAppUnlocked(lockedPackageName);
        moveTaskToBack(true);
    }

    /**
     * 伪装App Lock主界面
     *
     * @param label 被锁定App的Label
     */
    public final void showDisguiseView(String label) {
        String logText = "LockAppActivity performDisguiseApp() appLabel = " + label;
        // The first call inflates the stub and builds the cover view. Later calls find no stub and
        // reuse disguiseView and disguiseLayer, which onStop only hid.
        final ViewStub lockedAppHintStub = (ViewStub) findViewById(R.id.view_stub_disguise_top_layer);
        if (lockedAppHintStub != null) {
            lockedAppHintStub.inflate();
            disguiseLayer = (FrameLayout) findViewById(R.id.disguise_top_layer_view_group);

            @SuppressLint("InflateParams")
            final DisguiseAppView hintApp = (DisguiseAppView) View.inflate(this, R.layout.layout_disguise_app_view, null);
            disguiseView = hintApp;
            hintApp.setSlideSuccessfullyListener(new SlideBarView.SlideSuccessListener() {
                @Override
                public void onSlideSuccess() {
                    // A completed slide removes the cover, puts back the theme status bar color
                    // and runs applyLockStateByType again to show the real lock views.
                    disguiseLayer.setVisibility(View.GONE);
                    // 修改状态栏颜色
                    WindowInsetUtils.setStatusBarColor(LockAppActivity.this, themeColor);
                    applyLockStateByType();
                    Analytics.logEvent("DisguiseLock_PageCover_Unlock_Success");
                }

                @Override
                public void onSlideCancel() {

                }

                @Override
                public void onSlideReset() {

                }
            });
            disguiseLayer.addView(hintApp);
        }
        // The label is set on every call, so a reused cover shows the current app's name.
        disguiseView.showAppLabel(label);
        disguiseLayer.setVisibility(View.VISIBLE);

        // The status bar takes the cover color while the cover is up. The slide callback sets it
        // back to themeColor.
        WindowInsetUtils.setStatusBarColor(this, getResources().getColor(R.color.black_100_transparent));
        Analytics.logEvent("DisguiseLock_PageCoverOnOtherApps_Viewed");
    }

    public final void showChangeRelockDialog(final String packageName) {
        String logText = "LockAppActivity performHintChangeReLockType() packageName = " + packageName;
        // Called from handlePresentationAreaShow when AppLockManager asks for the hint. Yes
        // changes nothing until the identity check passes. No only closes the dialog.
        changeRelockDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_hint_change_relock_type_to_screen_off_content)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeRelockDialog.dismiss();
                        showIdentifyView(new Runnable() {
                            @Override
                            public void run() {
                                // The relock type is stored first and then applied to this
                                // package, before the page leaves and the toast confirms it.
                                AppLockProvider.setRelockType(1);
                                AppLockManager.getInstance().applyScreenOffRelock(packageName);
                                moveTaskToBack(true);
                                ToastHelper.showToast(getString(R.string.app_lock_relock_after_screen_off_toast_hint_content));
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeRelockDialog.dismiss();
                    }
                })
                .create();
        showDialog(changeRelockDialog);
    }

    /**
     * 展示验证界面
     *
     * @param action 验证成功后的回调
     */
    public final void showIdentifyView(final Runnable action) {
        // The stub is inflated on the first call only. Later calls reuse identifyView and
        // identifyLayer.
        final ViewStub identifyStub = (ViewStub) findViewById(R.id.view_stub_identify_top_layer);
        if (identifyStub != null) {
            identifyStub.inflate();
            identifyLayer = (FrameLayout) findViewById(R.id.identify_top_layer_view_group);

            @SuppressLint("InflateParams")
            final IdentifyView identify = (IdentifyView) View.inflate(this, R.layout.layout_identify_view, null);
            identifyView = identify;
            identifyLayer.addView(identify);
        }
        // The listener is replaced on every call, so only the latest action runs after a success.
        // An earlier action that was still waiting is dropped.
        identifyView.setOnIdentitySuccessListener(new IdentifyView.IdentifyListener() {
            @Override
            public void onSuccess() {
                identifyLayer.setVisibility(View.GONE);
                // 修改状态栏颜色
                WindowInsetUtils.setStatusBarColor(LockAppActivity.this, themeColor);
                // A null action only closes the layer.
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onBack() {
                // Back inside the verify view closes the layer without running the action.
                // onKeyDown does the same for the hardware back key.
                identifyLayer.setVisibility(View.GONE);
                WindowInsetUtils.setStatusBarColor(LockAppActivity.this, themeColor);
            }
        });
        identifyView.startIdentify();
        identifyLayer.setVisibility(View.VISIBLE);
        // The dark status bar color stays while the layer is shown. Success, back and onKeyDown
        // all set it back to themeColor.
        WindowInsetUtils.setStatusBarColor(this, getResources().getColor(R.color.app_lock_dark_blue_background));
    }

    public final void playShakeAnimation() {
        // The animation is loaded once and reused for every wrong entry. Its end callback clears
        // the PIN indicator, so wrong digits stay on screen until the shake ends.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.left_right_shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (pinIndicatorView != null) {
                        pinIndicatorView.reset();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // If the ad pager is on page 0, the panel shakes its own content. On other pages both
        // title areas shake with the same Animation object. presentationPanel is always inflated
        // before the input listeners exist, because setupLockViews inflates the panel first.
        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            presentationPanel.startShakeAnimation(shakeAnimation);
        } else {
            titleAppArea.startAnimation(shakeAnimation);
            titleSelfArea.startAnimation(shakeAnimation);
        }
    }

    /**
     * Uses backgroundView and settingsButton from onCreate and watermarkIcon and presentationPanel
     * from inflatePanelArea, so it may only run after setupLockViews has inflated the panel.
     */
    public final void applyTheme() {
        backgroundView.setBackgroundColor(themeColor);
        WindowInsetUtils.setStatusBarColor(this, themeColor);
        watermarkIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_app_watermark, null));
        settingsButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.svg_app_lock_settings_button, null));
        titleText.setTextColor(getResources().getColor(R.color.white_primary));
        presentationPanel.setAppNameColor(getResources().getColor(R.color.white_primary));
    }

    /**
     * Both results use one event name and differ only in the InputResult value, Right or Wrong.
     */
    public final void logUnlockResult(boolean success) {
        if (success) {
            Analytics.logEventWithParams("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Right");
        } else {
            Analytics.logEventWithParams("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Wrong");
        }
    }

    /**
     * Does nothing until the panel stub has been inflated, since listener callbacks can come in
     * before that.
     */
    public final void showPresentationAd(NativeAdWrapper wrapper) {
        if (presentationPanel != null) {
            presentationPanel.showAd(wrapper, false);
        }
    }

    public final void showFallbackAd() {
        // With no fallback available, adSlot and the panel are left as they were.
        final PresentationAdManager.PresentationAd fallbackSlot = PresentationAdManager.getInstance().getFallbackAd();
        if (fallbackSlot == null) {
            return;
        }
        adSlot = fallbackSlot;
        int fallbackType = adSlot.getType();
        // Type 1 is kept in adSlot with no further action here. Type 2 is kept and its content
        // goes to the panel's onAdClick. Any other type is released at once and adSlot is cleared.
        switch (fallbackType) {
            case 1:
                break;
            // 转自主广告
            case 2:
                if (presentationPanel != null) {
                    presentationPanel.onAdClick(fallbackSlot.content);
                }
                break;
            default:
                adSlot.release();
                adSlot = null;
                break;
        }
    }

    /**
     * 根据当前密码类型，设置相应的 View Group 显示
     */
    public final void setupLockViews() {
        // The panel is inflated first because the pattern callbacks and applyTheme use
        // presentationPanel, titleSelfArea and cameraSurface. Both calls return early after the
        // first time.
        inflatePanelArea();
        inflatePatternArea();
        // A pattern lock shows the pattern view and a PIN lock shows the PIN keyboard and indicator.
        // The same types drive updatePatternVisibleItem.
        switch (lockType) {
            case AppLockProvider.LOCK_TYPE_PATTERN:
                patternView.setVisibility(View.VISIBLE);
                patternView.setPathHide(AppLockProvider.isPatternPathHidden());
                pinKeyboardView.setVisibility(View.GONE);
                pinIndicatorView.setVisibility(View.GONE);
                break;
            case AppLockProvider.LOCK_TYPE_PIN:
                patternView.setVisibility(View.GONE);
                pinKeyboardView.setVisibility(View.VISIBLE);
                pinIndicatorView.setVisibility(View.VISIBLE);
                // Switching to PIN clears any half-entered digits from an earlier visit.
                pinIndicatorView.reset();
                break;
            default:
                // Invalid Code Path
                break;

        }
        applyTheme();
        presentationPanel.setAppInfo(DrawableUtils.getAppIcon(lockedPackageName), appLabel);
        // Uses the same page-0 rule as the pager listener, so the title is right before any scroll
        // event.
        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            titleAppArea.setAlpha(0f);
        } else {
            titleAppArea.setAlpha(1f);
        }
    }

    /**
     * 更新Forget Password 选项的状态
     */
    public final void updateForgetPasswordItem() {
        // Read again here so that the forget-password click handler in onCreate sees the current
        // recovery type, not the one from page creation.
        forgetPasswordState = AppLockProvider.getPasswordRecoveryType();
        MenuItem item = settingsMenu.getMenu().findItem(R.id.lock_app_item_forget_password);

        boolean setVisible = false;
        // The item is shown only for security-question recovery with an available security check
        // and a stored question. With that type but without them, the return keeps the item's
        // previous visibility. Every other type hides it.
        switch (forgetPasswordState) {
            case AppLockProvider.RECOVERY_SECURITY_QUESTION:
                if (SecurityCheck.isAvailable() && AppLockProvider.hasSecurityQuestion()) {
                    setVisible = true;
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        item.setVisible(setVisible);
    }

    /**
     * 根据是否是Pattern锁决定Pattern可见按钮
     */
    public final void updatePatternVisibleItem() {
        // The title names the action the item will take, which is the opposite of the current
        // state. With the path hidden it offers the visible-pattern string. This matches the
        // toggle in onMenuItemClick.
        switch (lockType) {
            case AppLockProvider.LOCK_TYPE_PATTERN:
                patternVisibleItem.setVisible(true);
                patternVisibleItem.setTitle(AppLockProvider.isPatternPathHidden() ? (R.string.app_lock_visible_patterns)
                        : (R.string.app_lock_invisible_patterns));
                break;
            case AppLockProvider.LOCK_TYPE_PIN:
                patternVisibleItem.setVisible(false);
                break;
            default:
                // Invalid code path
                break;

        }
    }

    @Override
    @MainThread
    public void showAdIfReady() {
        // A listener callback from AppLockManager. It shows an ad only while the page is in front,
        // the panel has not been filled during this visit, and the locked app is not marked
        // sensitive.
        if (isForeground && !presentationShown && !PresentationAdManager.getInstance().isSensitiveApp(lockedPackageName)) {
            NativeAdWrapper wrapper = PresentationAdManager.getInstance().fetchNativeAd();
            if (wrapper != null) {
                showPresentationAd(wrapper);
            }
        }
    }

    @Override
    @MainThread
    public void releasePresentation() {
        // Also called from onDestroy. The panel null check covers the case where the panel stub
        // was never inflated.
        if (presentationPanel != null) {
            presentationPanel.releaseNativeAd();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        boolean result = false;
        // Clears isForeground before leaving, so ad callbacks that come in after this stop filling
        // the panel.
        isForeground = false;
        overridePendingTransition(0, R.anim.fade_out_long);
        try {
            // An exception from the platform call is caught, and the method then returns false.
            result = super.moveTaskToBack(nonRoot);
        } catch (Exception e){
            String logText = "LockAppActivity @Override moveTaskToBack() Exception = " + e.toString();
        }
        return result;
    }

    @Override
    public void closeActivity() {
        // Unlike moveTaskToBack, this ends the activity, so the next lock runs onCreate again.
        isForeground = false;
        overridePendingTransition(0, R.anim.fade_out_long);
        finish();
    }

    /**
     * 处理锁定状态，选择显示伪装界面，无伪装时进入对应密码类型的解锁界面
     */
    public final void applyLockStateByType() {
        // The disguise mode shows the disguise cover, and the locked state shows the pattern or PIN
        // views with the ad area. Any other mode leaves the page as it is.
        int state = AppLockManager.getInstance().getLockMode();
        // Called from initUnlockPage on every resume and from the disguise slide callback after
        // the cover is removed.
        switch (state) {
            case AppLockManager.LOCK_MODE_DISGUISE:
                showDisguiseView(appLabel);
                break;
            case AppLockManager.STATE_LOCKED:
                setupLockViews();
                handlePresentationAreaShow();
                updatePatternVisibleItem();
                break;
            default:
                break;
        }
    }

    /**
     * Handle the logic of showing Presentation Panel area.
     */
    public final void handlePresentationAreaShow() {
        // The relock-type dialog is shown before any ad decision and does not affect what happens
        // to the ad area.
        if (AppLockManager.getInstance().shouldHintChangeRelockType()) {
            showChangeRelockDialog(lockedPackageName);
        }

        // Sensitive apps never get an ad area. presentationShown stays false, but showAdIfReady
        // checks the same condition and also skips them.
        if (PresentationAdManager.getInstance().isSensitiveApp(lockedPackageName)) {
            hidePresentationArea();
            Analytics.logEventWithParams("AppLockViewDontDisplayAd", "Reason", "SensitiveApp");
            return;
        }
        PresentationAdManager.getInstance().setPresentationEnabled(true);
        if (PresentationAdManager.getInstance().canShowAd()) {
            // While an ad is loading, only the loading view is shown and presentationShown stays
            // false. A later showAdIfReady callback can then put the finished ad in.
            if (PresentationAdManager.getInstance().isLoadingAd()) {
                presentationPanel.showLoadingView();
            } else {
                final NativeAdWrapper wrapper = PresentationAdManager.getInstance().fetchNativeAd();
                String logText = "LockAppActivity handlePresentationAreaShow() normalAd = " + wrapper;
                if (wrapper != null) {
                    showPresentationAd(wrapper);
                } else {
                    // If the panel already shows an ad, the method returns before the fallback and
                    // before presentationShown is set.
                    if (presentationPanel.isAdShowing()) return;
                    showFallbackAd();
                }
                presentationShown = true;
            }
        } else {
            // When ads cannot be shown, the fallback slot is tried and the area counts as handled
            // for this visit.
            showFallbackAd();
            presentationShown = true;
            Analytics.logEventWithParams("AppLockViewDontDisplayAd", "Reason", "IAPOrPromoteOrNoInternet");
        }
    }

    public final void hidePresentationArea() {
        if (presentationPanel != null) {
            presentationPanel.hideAdArea();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity becomes an AppLockManager listener before its views exist. onDestroy
        // removes it.
        AppLockManager.getInstance().addListener(this);
        setContentView(R.layout.activity_lock_app);

        backgroundView = findViewById(R.id.app_lock_background);
        prefs = PreferenceHelper.getInstance(this, "optimizer_app_lock_work");
        // 初始化 Settings popup menu
        settingsMenu = new PopupMenu(this, findViewById(R.id.right_upper_corner));
        Menu menu = settingsMenu.getMenu();
        MenuInflater menuInflater = settingsMenu.getMenuInflater();
        menuInflater.inflate(R.menu.lock_app_activity_setting, menu);
        patternVisibleItem = menu.findItem(R.id.lock_app_item_pattern_visible);
        forgetPasswordState = AppLockProvider.getPasswordRecoveryType();

        settingsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Case 1 - 是否开启密码可视功能
                    case R.id.lock_app_item_pattern_visible:
                        // Flips the stored setting, the menu title and the live pattern view
                        // together. The view may still be null if the pattern stub was never
                        // inflated.
                        if (AppLockProvider.isPatternPathHidden()) {
                            patternVisibleItem.setTitle(R.string.app_lock_invisible_patterns);
                            AppLockProvider.setPatternPathHidden(false);
                            if (patternView != null) {
                                patternView.setPathHide(false);
                            }
                        } else {
                            AppLockProvider.setPatternPathHidden(true);
                            patternVisibleItem.setTitle(R.string.app_lock_visible_patterns);
                            if (patternView != null) {
                                patternView.setPathHide(true);
                            }
                        }
                        break;
                    // Case 2 - Relock 设置
                    case R.id.lock_app_item_re_lock_setting:
                        Analytics.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnRelock_Clicked");
                        // The settings screen opens only after the identity check passes, and its
                        // launch carries an extra marking it as started from the lock page.
                        showIdentifyView(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(LockAppActivity.this, AppLockSettingActivity.class)
                                        .putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });
                        break;
                    // Case 3 - Forget Password 菜单
                    case R.id.lock_app_item_forget_password:
                        Analytics.logEventWithParams("AppLock_UnlockPage_ForgetPassword_Clicked", "Entrance", "Out");
                        // 点击Forget Password Item 检测当前找回密码方式
                        switch (forgetPasswordState) {
                            case AppLockProvider.RECOVERY_SECURITY_QUESTION:

                                // The same two conditions that updateForgetPasswordItem checks are
                                // tested again here, so a click does nothing if they became false
                                // after the menu opened.
                                if (SecurityCheck.isAvailable() && AppLockProvider.hasSecurityQuestion()) {
                                    startActivity(new Intent(LockAppActivity.this, FindBySecurityQuestionActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Case 4 - 不再锁定当前App
                    case R.id.lock_app_item_do_not_lock_this_app:
                        Analytics.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnDoNotLock_Clicked");
                        showIdentifyView(new Runnable() {
                            @Override
                            public void run() {
                                // After the identity check, the app leaves the locked list and the
                                // page goes to the background without first reporting an unlock.
                                AppLockProvider.removeLockedApp(lockedPackageName);
                                moveTaskToBack(true);
                                ToastHelper.showToast(getString(R.string.app_lock_do_not_lock_this_app_toast_hint));
                            }
                        });
                        break;
                    default:
                        break;
                }
                // Every item, including unknown ids, is reported as handled.
                return true;
            }
        });
        settingsButton = (AppCompatImageView) findViewById(R.id.right_upper_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击设置按钮，刷新Forget Password Item选项状态
                updateForgetPasswordItem();
                settingsMenu.show();
            }
        });
        // The title views are found here because initUnlockPage and the pager listener use them
        // before any stub is inflated.
        titleAppArea = (ViewGroup) findViewById(R.id.title_app_area);
        titleText = (TextView) findViewById(R.id.title_app_name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A toast is shown only when data is present, the request code is 4444 and the result is
        // OK. All other results only reach the superclass.
        if (data != null && requestCode == 4444 && resultCode == RESULT_OK) {
            Toast.makeText(getApplicationContext(), R.string.app_lock_reset_success_text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera, the panel and the native ad are released only if they were created, and the
        // listener is always removed.
        if (cameraSurface != null) {
            cameraSurface.releaseCamera();
        }
        if (presentationPanel != null) {
            presentationPanel.release();
        }
        releasePresentation();
        AppLockManager.getInstance().removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the verify layer is open, back only closes it and restores the status bar
            // color, and the key is consumed.
            if (identifyLayer != null && identifyLayer.getVisibility() == View.VISIBLE) {
                identifyLayer.setVisibility(View.GONE);
                WindowInsetUtils.setStatusBarColor(this, themeColor);

                return true;
            } else {
                // In all other cases back starts the home screen, if one can handle the intent, so
                // the locked app stays covered.
                final Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (IntentUtils.isIntentAvailable(homeIntent)) {
                    try {
                        startActivity(homeIntent);
                    } catch (Exception e) {
                        // The exception is rethrown when HSApplication.isDebugging is set; otherwise it is
                        // only printed.
                        if (HSApplication.isDebugging) {
                            throw e;
                        } else {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The back key still reaches super.onKeyDown after the home intent has started.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        initUnlockPage();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the visit. The flags reset, the menu and dialogs close, ad objects are paused or
        // released, and both overlays are hidden. adSlot is released but keeps its reference.
        isForeground = false;
        presentationShown = false;
        if (settingsMenu != null) {
            settingsMenu.dismiss();
        }
        if (presentationPanel != null) {
            presentationPanel.pauseAd();
        }
        if (relockDialog != null) {
            relockDialog.dismiss();
        }
        if (changeRelockDialog != null) {
            changeRelockDialog.dismiss();
        }
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        if (adSlot != null) {
            adSlot.release();
        }

        // Hiding the overlays means the next visit starts from applyLockStateByType, which shows
        // the disguise cover again when the lock mode asks for it.
        if (identifyLayer != null) {
            identifyLayer.setVisibility(View.GONE);
        }
        if (disguiseLayer != null) {
            disguiseLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendToBackground() {
        // Listener callback. It goes through the override above, so isForeground is cleared as
        // well.
        moveTaskToBack(true);
    }
}
