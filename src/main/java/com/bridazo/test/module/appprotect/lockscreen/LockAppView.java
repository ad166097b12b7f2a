/*
 * Draws the lock screen that covers a protected app and checks the pattern or PIN typed into it.
 * When shown, it reads the locked package, app name, theme colour and lock type from the lock
 * manager. It inflates the matching input area on demand and compares each entry with the stored
 * secret. A correct entry reaches the registered UnlockListener after 200 ms. A wrong one shakes
 * the title, logs the result and counts toward the intruder-photo threshold. Alongside this it
 * fills an ad panel, re-applies percentage layouts on orientation changes seen through layout
 * callbacks, and offers a relock-time dialog and a corner menu; onFinishInflate must run before
 * onShown, whose work needs the views it finds.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AppIconUtils;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.SecurityCheck;
import com.drabevik.max.core.AnalyticsTracker;
import com.drabevik.max.core.PrefsManager;
import com.drabevik.max.core.AppLockManager;
import com.drabevik.max.core.ScreenUtils;
import com.drabevik.max.core.NativeAdWrapper;
import com.drabevik.max.core.PresentationAdManager;
import com.drabevik.max.core.PresentationAdManager.PresentationAd;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.NetworkUtils3;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Has only the AttributeSet constructors, so it is built from an XML layout that must contain
 * every child id looked up in onFinishInflate and the lock-area ViewStub.
 */
public class LockAppView extends RelativeLayout {
    
    public View backgroundView;
    public PINIndicatorView pinIndicator;
    public PINKeyboardView pinKeyboardView;
    public LockPatternView patternView;
    /**
     * Keeps inflateLockArea to a single pass; it is set even when the stub was not found.
     */
    public boolean lockAreaInflated;
    
    /**
     * Made visible by checkIntruder when the wrong-entry count reaches the threshold, and hidden
     * again by the photo listener whether the photo succeeds or fails.
     */
    public SnapSurfaceView cameraSurface;
    public View unlockArea;
    public ViewGroup titleAppArea;
    public ViewGroup titleSelfArea;
    public View cornerView;
    public AppCompatImageView settingsButton;

    public TextView appNameText;
    public AppCompatImageView watermarkIcon;

    /**
     * notifyPackageChange and dispatchRunnable call this without a null check, so it must be set
     * before either can run.
     */
    public UnlockListener unlockListener;
    public MenuPopup menuPopup;
    public PresentationPanelArea presentationArea;
    public String lockedPackage;
    public Handler handler;
    /**
     * True between onShown and onLockViewHidden; showPresentationIfNeeded reads it through
     * isLockViewShown.
     */
    public AtomicBoolean shown;
    /**
     * Reloaded from the provider on each onShown; refreshLockUi uses it to pick pattern or PIN
     * input.
     */
    public int lockType;
    /**
     * Refreshed in initViews and again each time the menu builds its items, where it decides
     * whether the forgot-password entry appears.
     */
    public int passwordMode;
    /**
     * -1 means no layout pass has been seen yet; the first layout callback stores the real
     * orientation here, and later callbacks compare against it.
     */
    public int orientationCode = -1;
    public int initOrientation;
    /**
     * Set once handlePresentationAreaShow has filled the panel and cleared in onLockViewHidden, so
     * showPresentationIfNeeded does not add a normal ad on top of that.
     */
    public boolean presentationShown;
    public int themeColor;
    public TextView lockDialogText;
    /**
     * When true, the next switch to portrait calls showPromoteAd and clears the flag.
     */
    public boolean pendingPresentation;
    /**
     * Holds the promote ad taken by showPromoteAd until it is released, either at once for
     * non-type-2 ads or in onLockViewHidden.
     */
    public PresentationAd pendingAd;
    /**
     * Wrong entries since the last onShown; compared with the provider threshold in checkIntruder.
     */
    public int intruderCount;
    public String appName;
    /**
     * Loaded on the first wrong entry and reused, so the end listener is attached only once.
     */
    public Animation shakeAnimation;
    /**
     * The Handler binds to the looper of the thread inflating the view and delays unlock
     * callbacks; initViews only registers the layout listener, as the children do not exist yet.
     */
    public LockAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initViews();
    }

    public LockAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        initViews();
    }

    /**
     * Logs one input event whose result is Right or Wrong; any orientation other than landscape,
     * including the initial -1, is reported as Portrait.
     */
    private void setUnlockFlurry(boolean isRight) {
        // Flurry - track results.
        if (isRight) {
            AnalyticsLogger.logEventWithParams("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Right", "Status", orientationCode == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait");
        } else {
            AnalyticsLogger.logEventWithParams("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Wrong", "Status", orientationCode == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait");
        }
    }
    /**
     * Runs from the 200 ms delayed runnables after a correct pattern or PIN; with no listener
     * registered it does nothing.
     */
    public void onUnlockSucceeded() {
        if (unlockListener != null) {
            unlockListener.onPackageUnlocked(lockedPackage);
        }
    }
    /**
     * Called from handlePresentationAreaShow when the lock manager reports that the locked package
     * changed.
     */
    public final void notifyPackageChange(String packageName) {
        unlockListener.onPackageChanged(packageName);
    }
    /**
     * Menu actions go through the listener's runOnUnlock instead of running here, so the listener
     * decides when opening settings or unlocking the app takes effect.
     */
    public final void dispatchRunnable(Runnable runnable) {
        unlockListener.runOnUnlock(runnable);
    }

    /**
     * Shakes the visible app info after a wrong entry. When the ad pager sits on page 0 the panel
     * shows the app info itself and shakes it; otherwise both title areas share the same Animation
     * instance.
     */
    public final void playShakeAnimation() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(HSApplication.getContext(), R.anim.left_right_shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // do nothing.
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // pinIndicator stays null until inflateLockArea has found it; resetting here
                    // clears the wrong PIN once the shake finishes.
                    if (pinIndicator != null) {
                        pinIndicator.resetWithDelay();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // do nothing.
                }
            });
        }
        // Deal with animation.
        if (presentationArea.getAdsPagerCurrentItem() == 0) {
            presentationArea.animateAppInfo(shakeAnimation);
        } else {
            titleAppArea.startAnimation(shakeAnimation);
            titleSelfArea.startAnimation(shakeAnimation);
        }
    }
    /**
     * Needs themeColor, which onShown sets before refreshLockUi calls this; the icons are rebuilt
     * from vector resources each time.
     */
    public final void applyThemeColors() {
        backgroundView.setBackgroundColor(themeColor);
        watermarkIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_app_watermark, null));
        settingsButton.setImageDrawable(VectorDrawableCompat.create(
                getResources(), R.drawable.svg_app_lock_settings_button, null));
        appNameText.setTextColor(getResources().getColor(R.color.white_primary));
        presentationArea.setAppNameColor(getResources().getColor(R.color.white_primary));
    }

    /**
     * Adds a normal ad only while the view is shown, the panel has not been filled this showing,
     * and the package is not marked sensitive; with no normal ad ready it does nothing.
     */
    public void showPresentationIfNeeded() {
        if (isLockViewShown() && !presentationShown && !PresentationAdManager.getInstance().isSensitiveApp(lockedPackage)) {
            NativeAdWrapper normalAdWrapper = PresentationAdManager.getInstance().getNormalAd();
            if (normalAdWrapper != null) {
                showNormalAd(normalAdWrapper);
            }
        }
    }
    /**
     * Null-safe, since the panel is only found in onFinishInflate.
     */
    public final void showNormalAd(NativeAdWrapper nad) {
        if (presentationArea != null) {
            presentationArea.showAd(nad, false);
        }
    }
    /**
     * Only a promote ad whose show type is 2 is passed to the panel's click handler with its
     * content and kept in pendingAd; any other type is released at once and the field cleared, and
     * no ad means no change.
     */
    public final void showPromoteAd() {
        PresentationAd ad = PresentationAdManager.getInstance().getPromoteAd();
        if (ad == null) {
            return;
        }
        pendingAd = ad;
        if (ad.getShowType() == 2) {
            if (presentationArea != null) {
                presentationArea.onAdClick(ad.content);
            }
        } else {
            pendingAd.release();
            pendingAd = null;
        }
    }

    /**
     * Builds a fresh bottom popup each time, so the marked row always matches the duration stored
     * when it opens. Each row saves its duration for lockedPackage, rewrites lockDialogText with
     * that choice and dismisses the popup.
     */
    public final void showTimeSelectDialog() {
        View contentView = View.inflate(HSApplication.getContext(), R.layout.dialog_lock_app_time_select, null);
        final PopupWindow popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, 
                LayoutParams.WRAP_CONTENT, true);
        TextView dialogThisTimeTextView = (TextView) contentView.findViewById(R.id.dialog_just_this_time);
        ImageView dialogThisTImageView = (ImageView) contentView.findViewById(R.id.dialog_this_time_image);
        TextView dialogFiveMinutesTextView = (TextView) contentView.findViewById(R.id.dialog_five_minutes);
        ImageView dialogFiveMinutesImageView = (ImageView) contentView.findViewById(R.id.dialog_five_minutes_image);
        TextView dialogHalfHourTextView = (TextView) contentView.findViewById(R.id.dialog_half_hour);
        ImageView dialogHalfHourImageView = (ImageView) contentView.findViewById(R.id.dialog_half_hour_image);
        TextView dialogAnHourTextView = (TextView) contentView.findViewById(R.id.dialog_an_hour);
        ImageView dialogAnHourImageView = (ImageView) contentView.findViewById(R.id.dialog_an_hour_image);
        long lockDuration = AppLockProvider.getLockDuration(lockedPackage);
        // The stored value is in milliseconds: 300000 is 5 minutes, 1800000 is 30 and 3600000 is
        // 60; 0 is the just-this-time choice. Any other stored value leaves every row unmarked.
        switch ((int)lockDuration) {
            case 300000:
                selectTimeOption(dialogFiveMinutesTextView, dialogFiveMinutesImageView);
                break;
            case 1800000:
                selectTimeOption(dialogHalfHourTextView, dialogHalfHourImageView);
                break;
            case 3600000:
                selectTimeOption(dialogAnHourTextView, dialogAnHourImageView);
                break;
            case 0:
                selectTimeOption(dialogThisTimeTextView, dialogThisTImageView);
                break;
        }
        // Saves 0 ms, the value the switch above maps back to the just-this-time row on the next
        // opening.
        dialogThisTimeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logTopicEvent("topic-7v79espux", "applock_unlock_one");
                lockDialogText.setText(getResources().getString(R.string.lock_app_show_dialog_time,
                        getResources().getString(R.string.lock_app_show_dialog_time_this_time)));
                AppLockProvider.setLockDuration(lockedPackage, 0L);
                selectTimeOption(dialogThisTimeTextView, dialogThisTImageView);
                deselectTimeOption(dialogFiveMinutesTextView, dialogFiveMinutesImageView);
                deselectTimeOption(dialogHalfHourTextView, dialogHalfHourImageView);
                deselectTimeOption(dialogAnHourTextView, dialogAnHourImageView);
                popup.dismiss();
            }
        });
        // Saves 300000 ms (5 × 60 × 1000), so the next opening marks this row.
        dialogFiveMinutesTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logTopicEvent("topic-7v79espux", "applock_unlock_5mins");
                lockDialogText.setText(getResources().getString(R.string.lock_app_show_dialog_time,
                        getResources().getString(R.string.lock_app_show_dialog_time_five_minutes)));
                AppLockProvider.setLockDuration(lockedPackage, 300000L);
                popup.dismiss();
            }
        });
        // Saves 1800000 ms (30 × 60 × 1000).
        dialogHalfHourTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logTopicEvent("topic-7v79espux", "applock_unlock_30mins");
                lockDialogText.setText(getResources().getString(R.string.lock_app_show_dialog_time,
                        getResources().getString(R.string.lock_app_show_dialog_time_half_hour)));
                AppLockProvider.setLockDuration(lockedPackage, 1800000L);
                popup.dismiss();
            }
        });
        // Saves 3600000 ms (60 × 60 × 1000).
        dialogAnHourTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logTopicEvent("topic-7v79espux", "applock_unlock_60mins");
                lockDialogText.setText(getResources().getString(R.string.lock_app_show_dialog_time,
                        getResources().getString(R.string.lock_app_show_dialog_time_an_hour)));
                AppLockProvider.setLockDuration(lockedPackage, 3600000L);
                popup.dismiss();
            }
        });
        // The popup was created focusable, and outside touches are enabled so a tap elsewhere
        // closes it; it is anchored to the bottom edge of this view.
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.showAtLocation(LockAppView.this, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Inflates the lock area first, because patternView, pinKeyboardView and pinIndicator are null
     * until the stub is inflated. A lockType other than pattern or PIN leaves the input visibility
     * unchanged.
     */
    public final void refreshLockUi() {
        inflateLockArea();

        switch (lockType) {
            case AppLockProvider.LOCK_TYPE_PATTERN:
                patternView.setVisibility(VISIBLE);
                // Re-reads the hide-path setting each refresh, so a toggle made from the menu
                // carries into later showings.
                patternView.setPathHide(AppLockProvider.isPathHide());
                pinKeyboardView.setVisibility(GONE);
                pinIndicator.setVisibility(GONE);
                break;
            case AppLockProvider.LOCK_TYPE_PIN:
                patternView.setVisibility(GONE);
                pinKeyboardView.setVisibility(VISIBLE);
                pinIndicator.setVisibility(VISIBLE);
                pinIndicator.resetWithDelay();
                break;
            default:
                break;
        }
        applyThemeColors();
        presentationArea.setAppInfo(AppIconUtils.getAppIcon(lockedPackage), appName); 
        // Matches the pager listener: page 0 of the panel shows the app info itself, so the title
        // is hidden there and fully opaque on any other page.
        titleAppArea.setAlpha(presentationArea.getAdsPagerCurrentItem() == 0 ? 0.0F : 1.0F);
    }
    /**
     * Replaces the menu built in onFinishInflate; onShown calls this on each showing.
     */
    public void createMenuPopup() {
        menuPopup = new MenuPopup(HSApplication.getContext(), cornerView);
    }
    /**
     * Destroys the panel's ads; null-safe because onResumeView may call it early.
     */
    public void hidePresentationArea() {
        if (presentationArea != null) {
            presentationArea.destroyAds();
        }
    }
    /**
     * Marks the chosen duration row green and shows its check image; deselectTimeOption undoes
     * both.
     */
    public final void selectTimeOption(TextView textView, ImageView imageView) {
        textView.setTextColor(HSApplication.getContext().getResources().getColor(R.color.primary_green));
        imageView.setVisibility(VISIBLE);
    }
    /**
     * Order matters here. The package-change notice goes out first. A sensitive package clears the
     * panel and returns before the ad-displayed flag is touched. When ads are on hold the panel is
     * paused and presentationShown stays false, so a later showPresentationIfNeeded can still fill
     * it. Otherwise a normal ad wins over a promote ad, and when ads cannot be shown at all only
     * the promote path runs.
     */
    public final void handlePresentationAreaShow() {
        if (AppLockManager.getInstance().hasPackageChanged()) {
            notifyPackageChange(lockedPackage);
        }
        if (PresentationAdManager.getInstance().isSensitiveApp(lockedPackage)) {
            clearPresentationArea();
            AnalyticsLogger.logEventWithParams("AppLockViewDontDisplayAd", "Reason", "SensitiveApp");
            return;
        }
        PresentationAdManager.getInstance().setAdDisplayed(false);

        if (PresentationAdManager.getInstance().canShowAd()) {
            if (PresentationAdManager.getInstance().shouldHoldAds()) {
                presentationArea.pauseAds();
                return;
            }
            NativeAdWrapper normalAdWrapper = PresentationAdManager.getInstance().getNormalAd();
            String message = "LockAppView handlePresentationAreaShow() normalAd = " + normalAdWrapper;
            if (normalAdWrapper != null) {
                // Show Normal ad.
                showNormalAd(normalAdWrapper);
            } else {
                // Leaving early keeps the ads already in the panel and leaves presentationShown
                // false.
                if (presentationArea.hasAds()) {
                    // already has some ads in it.
                    return;
                }
                showPromoteAd();
            }
            presentationShown = true;
        } else {
            showPromoteAd();
            presentationShown = true;
            AnalyticsLogger.logEventWithParams("AppLockViewDontDisplayAd", "Reason", "IAPOrPromoteOrNoInternet");
        }
    }
    /**
     * Setting layout params from inside a layout callback requests another layout; the equality
     * check makes that second pass return here instead of re-applying the same percentages.
     */
    public final void handleOrientationChanged() {
        final int newOrientation = getResources().getConfiguration().orientation;
        if (orientationCode == newOrientation) {
            return;
        }
        orientationCode = newOrientation;
        String message = "handleOrientationChanged() orientationCode = " + orientationCode;
        switch (orientationCode) {
            // Stacks the areas: the panel takes full width and 48.8% of the height at the top, and
            // the unlock area takes full width and 56% of the height with zero margins. On a 2000
            // px tall screen that is 976 px and 1120 px.
            case Configuration.ORIENTATION_PORTRAIT:
                PercentRelativeLayout.LayoutParams plp = (PercentRelativeLayout.LayoutParams) presentationArea.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo pli = plp.getPercentLayoutInfo();
                pli.widthPercent = 1.0F;
                pli.heightPercent = 0.488F;
                pli.topMarginPercent = 0.0F;
                presentationArea.setLayoutParams(plp);

                PercentRelativeLayout.LayoutParams dlp = (PercentRelativeLayout.LayoutParams) unlockArea.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo dli = dlp.getPercentLayoutInfo();
                dli.widthPercent = 1.0F;
                dli.heightPercent = 0.56F;
                dli.leftMarginPercent = 0.0F;
                dli.topMarginPercent = 0.0F;
                unlockArea.setLayoutParams(dlp);
                // The pending promote ad is only shown on a switch into portrait.
                if (pendingPresentation) {
                    showPromoteAd();
                    pendingPresentation = false;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                PercentRelativeLayout.LayoutParams DplpLandscape = (PercentRelativeLayout.LayoutParams) presentationArea.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo DpliLandscape = DplpLandscape.getPercentLayoutInfo();
                // In full-height landscape the panel fills 57% width and the whole height.
                // Otherwise it is 52% wide and 77.74% high with an 11.13% top margin, which
                // centres it vertically: (1 − 0.7774) / 2 = 0.1113.
                if (ScreenUtils.isFullHeightLandscape()) {
                    DpliLandscape.widthPercent = 0.57F;
                    DpliLandscape.heightPercent = 1.0F;
                    DpliLandscape.topMarginPercent = 0.0F;
                } else {
                    DpliLandscape.widthPercent = 0.52F;
                    DpliLandscape.heightPercent = 0.7774F;
                    DpliLandscape.topMarginPercent = 0.1113F;
                }
                presentationArea.setLayoutParams(DplpLandscape);
                PercentRelativeLayout.LayoutParams DdlpLandscape = (PercentRelativeLayout.LayoutParams) unlockArea.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo DdliLandscape = DdlpLandscape.getPercentLayoutInfo();
                // The unlock area takes the right half (50% left margin, 50% width) below a 6% top
                // margin.
                DdliLandscape.widthPercent = 0.5F;
                DdliLandscape.heightPercent = 1.0F;
                DdliLandscape.leftMarginPercent = 0.5F;
                DdliLandscape.topMarginPercent = 0.06F;
                unlockArea.setLayoutParams(DdlpLandscape);
                break;
        }
    }

    /**
     * Runs from both constructors. The first layout callback only records the starting
     * orientation; a portrait start keeps the XML layout, and a landscape start applies the
     * side-by-side percentages in applyPortraitLayout. Because orientationCode then equals the
     * current orientation, later callbacks act only on a real change.
     */
    public final void initViews() {
        shown = new AtomicBoolean();
        passwordMode = AppLockProvider.getPasswordMode();
        this.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (orientationCode < 0) { // Init orientation code.
                    initOrientation = getResources().getConfiguration().orientation;
                    orientationCode = initOrientation;
                    String message = "LockAppView() FirstInit initOrientationCode = " + initOrientation;
                    switch (initOrientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            // Do nothing.
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            applyPortraitLayout();
                            break;
                        default:
                    }
                    return;
                }
                handleOrientationChanged();
            }
        });
    }
    /**
     * Once inflated, a ViewStub removes itself from the hierarchy, so a second lookup would return
     * null; the flag keeps repeated calls from refreshLockUi harmless.
     */
    public final void inflateLockArea() {
        if (lockAreaInflated) {
            return;
        }
        ViewStub stub = findViewById(R.id.view_stub_default_theme_lock_area);
        if (stub != null) {
            stub.inflate();
            patternView = findViewById(R.id.gesture_unlock_pattern_view);
            pinIndicator = findViewById(R.id.pin_indicator_normal_view);
            pinKeyboardView = findViewById(R.id.pin_keyboard_normal_view);

            // Alpha 179 out of 255 draws the pattern line in white at about 70% opacity.
            patternView.setLineColor(Color.argb(179, 255, 255, 255));
            // Init gesture lock view.
            patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
                @Override
                public void onPatternRecorded(int count,final String pattern) {
                    boolean unlocked;

                    if (pattern.equals(AppLockProvider.getPattern())) {
                        patternView.showDrawCode(2);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onUnlockSucceeded();
                            }
                        }, 200);
                        unlocked = true;
                    } else {
                        patternView.showDrawCode(3);
                        playShakeAnimation();
                        unlocked = false;
                        checkIntruder();
                    }
                    setUnlockFlurry(unlocked);
                }
            });
            pinKeyboardView.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
                @Override
                public void onKeyClick(int buttonTag) {
                    // Non-negative tags are digits passed to the indicator; a negative tag deletes
                    // the last digit.
                    if (buttonTag >= 0) {
                        pinIndicator.addDigit(buttonTag);
                    } else {
                        pinIndicator.deleteDigit();
                    }
                }
            });
            pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
                @Override
                public void onPINFinished(String PIN) {
                    boolean unlocked;

                    if(PIN.equals(AppLockProvider.getPin())) {
                        pinIndicator.onStateChanged(2);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onUnlockSucceeded();
                                pinIndicator.resetWithDelay();
                            }
                        }, 200);
                        unlocked = true;
                    } else {
                        pinIndicator.onStateChanged(3);
                        pinIndicator.resetWithDelay();
                        playShakeAnimation();
                        unlocked = false;
                        checkIntruder();
                    }
                    setUnlockFlurry(unlocked);
                }
            });
        }
        lockAreaInflated = true;
    }

    /**
     * Clears both shown flags so the next onShown refills the panel, closes an open menu, resumes
     * the panel's ads and releases any promote ad still held.
     */
    public void onLockViewHidden() {
        shown.set(false);
        presentationShown = false;
        if (menuPopup != null) {
            menuPopup.dismissPopup();
        }
        if (presentationArea != null) {
            presentationArea.resumeAds();
        }
        if (pendingAd != null) {
            pendingAd.release();
            pendingAd = null;
        }
    }

    /**
     * Refreshes the input and the panel only while the lock manager reports the locked state; in
     * any other state the previous UI stays as it was.
     */
    public final void refreshLockIfNeeded() {
        if (AppLockManager.getInstance().getState() == AppLockManager.STATE_LOCKED) {
            refreshLockUi();
            handlePresentationAreaShow();
        }
    }
    /**
     * Despite its name, lays the areas out side by side. The panel is 50% wide and 77.74% high,
     * centred by an 11.13% top margin. The unlock area is 50% wide and full height with a 48% left
     * margin. Only the first landscape layout uses these values; later landscape switches use
     * those in handleOrientationChanged.
     */
    public final void applyPortraitLayout() {
        PercentRelativeLayout.LayoutParams plp = (PercentRelativeLayout.LayoutParams) presentationArea.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo pli = plp.getPercentLayoutInfo();
        pli.widthPercent = 0.5F;
        pli.heightPercent = 0.7774F;
        pli.topMarginPercent = 0.1113F;
        presentationArea.setLayoutParams(plp);
        PercentRelativeLayout.LayoutParams dlp
                = (PercentRelativeLayout.LayoutParams) unlockArea.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo dli = dlp.getPercentLayoutInfo();
        dli.widthPercent = 0.5F;
        dli.heightPercent = 1.0F;
        dli.leftMarginPercent = 0.48F;
        unlockArea.setLayoutParams(dlp);
    }
    public final void deselectTimeOption(TextView textView, ImageView imageView) {
        textView.setTextColor(HSApplication.getContext().getResources().getColor(R.color.black_100_transparent));
        imageView.setVisibility(GONE);
    }
    /**
     * Does nothing when intruder selfies are off. Because the test is equality and the count
     * resets only in onShown, the camera starts at most once per showing: with a threshold of 3,
     * the third wrong entry triggers it and the fourth does not.
     */
    public final void checkIntruder() {
        if (!AppLockProvider.isIntruderSelfieEnabled()) { return; }
        intruderCount++;
        int threshold = AppLockProvider.getIntruderThreshold();
        if (intruderCount == threshold) {
            cameraSurface.setIntrudePackageName(lockedPackage);
            cameraSurface.setVisibility(VISIBLE);
        }
    }

    /**
     * Finds every child by id and wires the listeners the rest of the class relies on. The panel
     * is kept from taking focus, and its page listener drives the title's alpha.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        /** Init lock area here:—————————————————————————————————————————————————————————————————————— */
        // backgroundView.
        backgroundView = findViewById(R.id.app_lock_background);
        // cameraSurface.
        cameraSurface = findViewById(R.id.camera_surface);
        // Hiding the surface after either outcome leaves it idle until checkIntruder shows it
        // again.
        cameraSurface.setOnPhotoTakenListener(new SnapSurfaceView.PhotoTakenListener() {
            @Override
            public void onPhotoFailed() {
                cameraSurface.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPhotoTaken(String fileName) {
                cameraSurface.setVisibility(View.INVISIBLE);
            }
        });
        lockDialogText = findViewById(R.id.lock_app_show_dialog);
        lockDialogText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectDialog();
            }
        });
        // unlockArea.
        unlockArea = findViewById(R.id.unlock_area);
        // titleArea.
        titleAppArea = findViewById(R.id.title_app_area);
        appNameText = findViewById(R.id.title_app_name);
        titleSelfArea = findViewById(R.id.title_self_area);
        watermarkIcon = findViewById(R.id.app_icon_watermark);
        // corner upper right.
        cornerView = findViewById(R.id.right_upper_corner);
        menuPopup = new MenuPopup(HSApplication.getContext(), cornerView);
        settingsButton = findViewById(R.id.right_upper_settings);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.showPopup();
            }
        });
        presentationArea = findViewById(R.id.lock_panel_area);
        presentationArea.setFocusable(false);
        presentationArea.initPanel(HSApplication.getContext(), new PresentationPanelArea.AdPageListener() {
            @Override
            public void onPageSelected(int position) {
                titleAppArea.setAlpha(position == 0 ? 0.0F : 1.0F);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While scrolling away from page 0 the title fades in with the offset, so at 0.3
                // of the way to page 1 its alpha is 0.3.
                titleAppArea.setAlpha(position == 0 ? positionOffset : 1.0F);
            }
        }, false);
    }
    public boolean isLockViewShown() {
        return shown.get();
    }

    /**
     * Resets per-showing state and copies the lock target from the lock manager before
     * refreshLockIfNeeded. That call needs lockType, lockedPackage, appName and themeColor to be
     * set, so the reads must come first.
     */
    public void onShown() {
        Analytics.logTopicEvent("topic-7v79espux", "applock_lock_actualviewed");

        shown.set(true);
        intruderCount = 0;
        lockType = AppLockProvider.getLockType();
        appName = AppLockManager.getInstance().getAppName();
        lockedPackage = AppLockManager.getInstance().getPackageName();
        themeColor = AppLockManager.getInstance().getThemeColor();
        appNameText.setText(appName);
        long lockDuration = AppLockProvider.getLockDuration(lockedPackage);
        // Uses the same four millisecond values as the time dialog; any other stored duration
        // leaves the label as the previous showing set it.
        switch ((int)lockDuration) {
            case 300000:  
                if (lockDialogText != null) {
                    lockDialogText.setText(getResources().getString(R.string.lock_app_show_dialog_time,
                            getResources().getString(R.string.lock_app_show_dialog_time_five_minutes)));
                }
                break;
            case 1800000: 
                if (lockDialogText != null) {
                    lockDialogText.setText(getResources().getString(R.string.lock_app_show_dialog_time,
                            getResources().getString(R.string.lock_app_show_dialog_time_half_hour)));
                }
                break;
            case 3600000: 
                if (lockDialogText != null) {
                    lockDialogText.setText(getResources().getString(R.string.lock_app_show_dialog_time,
                            getResources().getString(R.string.lock_app_show_dialog_time_an_hour)));
                }
                break;
            case 0:
                if (lockDialogText != null) {
                    lockDialogText.setText(getResources().getString(R.string.lock_app_show_dialog_time,
                            getResources().getString(R.string.lock_app_show_dialog_time_this_time)));
                }
                break;
        }
        refreshLockIfNeeded();

        createMenuPopup();

        final PrefsManager ps = PrefsManager.getInstance(getContext(), "optimizer_app_lock_work");
        // Read-increment-write of the show counter: a stored 4 becomes 5, and a missing key counts
        // as 0, giving 1.
        ps.putInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT", ps.getInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT", 0) + 1);

        Analytics.onSessionStart();
        AnalyticsLogger.startSession();
        AnalyticsLogger.logFlaggedEvent("App_Started", true);

        // Sends the view event with each detail as a string: accessibility granted, network up,
        // number of locked apps and the SDK level.
        AnalyticsLogger.logFlaggedEventWithParams(
                "AppLock_PageUnlock_OnOtherApps_Viewed",
                true,
                "Format",
                "FloatWindow",
                "WithAccessibility",
                PermissionUtils.isAccessibilityGranted() ? "Yes" : "No",
                "NetworkStatus",
                NetworkUtils3.isNetworkAvailable(HSApplication.getContext()) ? "Yes" : "No",
                "LockedCount",
                String.valueOf(AppLockProvider.getLockedAppCount()),
                "OSVersion",
                android.os.Build.VERSION.SDK_INT + "");

        AnalyticsTracker.trackEvent("AppLock_PageUnlock_OnOtherApps_Viewed");
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnUnlockSuccessListener(UnlockListener listener) {
        this.unlockListener = listener;
    }

    /**
     * runOnUnlock receives the menu's deferred actions. onPackageUnlocked gets the package after a
     * correct entry. onAppUnlocked follows the "do not lock" removal. onPackageChanged comes from
     * handlePresentationAreaShow.
     */
    public interface UnlockListener {
        void runOnUnlock(Runnable r);
        void onPackageUnlocked(String packageName);
        void onAppUnlocked();
        void onPackageChanged(String packageName);
    }

    /**
     * Used for sensitive packages to empty the panel's ads; null-safe.
     */
    public final void clearPresentationArea() {
        if (presentationArea != null) {
            presentationArea.recycleAds();
        }
    }

    /**
     * Releases the camera surface, then destroys and stops the panel's ads; each step is skipped
     * when its view was never found.
     */
    public void onResumeView() {
        if (cameraSurface != null) {
            cameraSurface.release();
        }

        hidePresentationArea();
        if (presentationArea != null) {
            presentationArea.stopAds();
        }
    }

    /**
     * An inner class, so its items can reach lockedPackage, patternView, unlockListener and
     * dispatchRunnable of the enclosing view.
     */
    public class MenuPopup {
        public View anchorView;
        public PopupWindow popupWindow;
        public MenuPopup(Context context, View anchor) {
            anchorView = anchor;
            View contentView = inflate(context, R.layout.popup_window_layout, null);
            popupWindow = new PopupWindow(contentView, AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // PopupWindow handles outside touches only when it has a background on older platform
            // versions, so an empty drawable is set.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        /**
         * Rebuilds the items each time so they match the current settings. The negative x offset
         * of one popup width places the popup's left edge that far left of the anchor's left edge.
         */
        public void showPopup() {
            setupItems();
            popupWindow.showAsDropDown(anchorView, -getResources().getDimensionPixelSize(R.dimen.popup_window_layout_width), 0);
        }
        public void dismissPopup() {
            popupWindow.dismiss();
        }
        /**
         * The forgot-password entry is shown only in security-question recovery mode, and then
         * only when the check is supported and a question exists. In that mode with either
         * condition missing, its visibility is left as it was.
         */
        public final void setupItems() {
            View itemForgetPwdArea = popupWindow.getContentView().findViewById(R.id.popup_window_item_forget_password_area);
            passwordMode = AppLockProvider.getPasswordMode();
            if (passwordMode != AppLockProvider.RECOVERY_SECURITY_QUESTION) {
                itemForgetPwdArea.setVisibility(GONE);
            } else {
                if (SecurityCheck.isSupported() && AppLockProvider.hasSecurityQuestion()) {
                    itemForgetPwdArea.setVisibility(VISIBLE);
                    itemForgetPwdArea.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsLogger.logEventWithParams("AppLock_UnlockPage_ForgetPassword_Clicked", "Entrance", "Out");

                            // The conditions are checked again at tap time. FLAG_ACTIVITY_NEW_TASK
                            // is needed because the activity is started from the application
                            // context rather than an Activity.
                            if (SecurityCheck.isSupported() && AppLockProvider.hasSecurityQuestion()) {
                                HSApplication.getContext().startActivity(new Intent(HSApplication.getContext(), FindBySecurityQuestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                            popupWindow.dismiss();
                        }
                    });
                }
            }

            View itemPatternVisibleArea = popupWindow.getContentView().findViewById(R.id.popup_window_item_pattern_visible_area);
            final TextView patternText = popupWindow.getContentView().findViewById(R.id.popup_window_item_pattern_visible_text_view);
            // The toggle appears only for pattern locks. Its label names the action a tap
            // performs: while the path is hidden it offers the visible option.
            if (AppLockProvider.getLockType() == AppLockProvider.LOCK_TYPE_PATTERN) {
                boolean isPathHide = AppLockProvider.isPathHide();
                patternText.setText(isPathHide ? HSApplication.getContext().getString(R.string.app_lock_visible_patterns) : HSApplication.getContext().getString(R.string.app_lock_invisible_patterns));
                itemPatternVisibleArea.setVisibility(VISIBLE);
                itemPatternVisibleArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isPathHide1;
                        // Flips the stored flag, updates the label to the next action and applies
                        // the new value to patternView at once, so the change shows without a
                        // refresh.
                        if (AppLockProvider.isPathHide()) {
                            isPathHide1 = false;
                            AppLockProvider.setPathHide(isPathHide1);
                            patternText.setText(HSApplication.getContext().getString(R.string.app_lock_invisible_patterns));
                        } else {
                            isPathHide1 = true;
                            AppLockProvider.setPathHide(isPathHide1);
                            patternText.setText(HSApplication.getContext().getString(R.string.app_lock_visible_patterns));

                        }
                        patternView.setPathHide(isPathHide1);
                        popupWindow.dismiss();
                    }
                });
            } else {
                itemPatternVisibleArea.setVisibility(GONE);
            }
            // Opening settings goes through the listener's runOnUnlock; the extra tells the
            // settings screen it was launched from the lock screen.
            View itemRelockSettingArea = popupWindow.getContentView().findViewById(R.id.popup_window_item_relock_setting_area);
            itemRelockSettingArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchRunnable(new Runnable() {
                        @Override
                        public void run() {
                            HSApplication.getContext().startActivity(new Intent(HSApplication.getContext(), AppLockSettingActivity.class)
                                    .putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
                    popupWindow.dismiss();
                    AnalyticsLogger.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnRelock_Clicked");
                }
            });
            // The removal only runs when a listener exists. It drops lockedPackage from the locked
            // apps, then notifies the listener and shows a toast. The popup closes and the event
            // is logged either way.
            View itemDoNotLockAppArea = popupWindow.getContentView().findViewById(R.id.popup_window_item_do_not_lock_area);
            itemDoNotLockAppArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unlockListener != null) {
                        dispatchRunnable(new Runnable() {
                            @Override
                            public void run() {
                                AppLockProvider.removeLockedApp(lockedPackage);
                                if (unlockListener != null) {
                                    unlockListener.onAppUnlocked();
                                }
                                Toast.makeText(HSApplication.getContext(), R.string.app_lock_do_not_lock_this_app_toast_hint, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    popupWindow.dismiss();

                    AnalyticsLogger.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnDoNotLock_Clicked");
                }
            });
        }
    }
}
