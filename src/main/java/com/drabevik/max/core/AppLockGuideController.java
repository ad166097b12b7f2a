/*
 * Walks the user of the app lock home screen through granting usage access, background activity
 * start and overlay permissions, one step at a time. onResume checks each permission in turn and
 * records the first missing one in guideStep. A guide window for a later step is shown only when
 * the previous resume recorded an earlier step. Each guide opens a PermissionGuideWindow and the
 * system request, then after a delay puts an animated tip into the window and starts polling
 * through the main-thread handler. When polling sees a result, or a minute passes, the tip is
 * dismissed and control leads back to the home activity; a home-key press also dismisses the tip.
 */
package com.drabevik.max.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HintTestActivity;

public class AppLockGuideController {
    /**
     * These three tip animators are kept so dismissTips can cancel the infinitely repeating
     * animation; each call to startSwitchAnimation replaces all three.
     */
    public ObjectAnimator alphaAnimator;
    public AppLockHomeActivity activity;
    /**
     * Non-null only while a HintActivityWatcher is registered; launchHintTest checks it so it
     * never registers a second watcher.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;
    public View floatOrBackgroundTip;
    public View usageTip;
    /**
     * Set once HintTestActivity has been created; after that, onResume skips the overlay step
     * except on Vivo devices.
     */
    public boolean hintShown = false;
    /**
     * Step recorded by the last onResume: 1 means usage access is missing, 2 background start, 3
     * overlay, and 0 none.
     */
    public int guideStep = 0;
    public ImageView switchCircle;
    public ImageView switchBackground;
    public ImageView handView;
    public ObjectAnimator slideAnimator;
    public ObjectAnimator slideBackAnimator;
    /**
     * Non-null only between a show...Guide call and dismissTips; tips are attached to it only if
     * it still exists at that moment.
     */
    public PermissionGuideWindow guideWindow;
    public boolean receiverRegistered;
    public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Only a close-system-dialogs broadcast whose reason extra is "homekey" dismisses
                // the tip; other reasons are ignored.
                if (TextUtils.equals(reason, "homekey")) {
                    dismissTips();
                }
            }
        }
    };

    // Messages 300-302 poll a permission until it is granted; 303 stops polling after a minute.
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            String requestSuccessKey = null;
            switch (msg.what) {
                case 300: {
                    // A non-zero result means usage access is still missing; the check repeats
                    // every second until it changes or message 303 clears the queue.
                    if (PermissionChecker2.checkPermission("GET_USAGE_STATS") != 0) {
                        sendEmptyMessageDelayed(300, 1000);
                        return;
                    }
                    requestSuccessKey = "AppLock_UsageAccess_Success";
                    // Granted, so the one-minute timeout is cancelled and cannot dismiss and
                    // return later.
                    this.removeMessages(303);
                    dismissTips();
                    // Posted, so it runs after this message finishes: the request is opened again,
                    // and 300 ms later the hint test activity is launched.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            PermissionChecker2.requestPermission(HSApplication.getContext(),
                                    "GET_USAGE_STATS");
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    launchHintTest();
                                }
                            }, 300);
                        }
                    });
                    // This runs before the posted request, because the runnable only executes
                    // after this message returns.
                    AppLockProvider.setUsageAccessAuthorized(true);
                    break;
                }
                case 301: {
                    if (PermissionChecker2.checkPermission("SYSTEM_ALERT_WINDOW") != 0) {
                        sendEmptyMessageDelayed(301, 1000);
                        return;
                    }
                    requestSuccessKey = "AppLock_Float_Success";
                    this.removeMessages(303);
                    dismissTips();
                    returnToApp();
                    break;
                }
                case 302: {
                    // Only result 1 keeps polling; any other result ends it, and only 0 returns to
                    // the app.
                    if (PermissionChecker2.checkPermission("BACKGROUND_START_ACTIVITY") == 1) {
                        sendEmptyMessageDelayed(302, 1000);
                        return;
                    }
                    this.removeMessages(303);
                    dismissTips();
                    if (PermissionChecker2.checkPermission("BACKGROUND_START_ACTIVITY") == 0) {
                        returnToApp();
                    }
                    break;
                }
                case 303: {
                    // Timeout after one minute: all three pollers stop, the tip is dropped and the
                    // app returns, with no event logged.
                    this.removeMessages(300);
                    this.removeMessages(301);
                    this.removeMessages(302);
                    dismissTips();
                    returnToApp();
                    return;
                }
                default:
                    return;
            }
            // Only cases 300 and 301 set a key, so a background-start result is not logged here.
            if (requestSuccessKey != null) {
                Analytics.logEvent(requestSuccessKey);
            }
        }
    };

    /**
     * A new instance always starts with receiverRegistered false, so each controller registers the
     * home-key receiver here, and onDestroy uses the flag to unregister it once.
     */
    public AppLockGuideController(AppLockHomeActivity activity) {
        this.activity = activity;
        if (!receiverRegistered) {
            receiverRegistered = true;
            HSApplication.getContext().registerReceiver(homeKeyReceiver, new IntentFilter(Intent
                    .ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * Opens the system usage-access request first and waits one second before the tip is attached
     * and polling starts.
     */
    private void requestUsageAccess() {
        PermissionChecker2.requestPermission(HSApplication.getContext(), "GET_USAGE_STATS");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showUsageAccessTip();
            }
        }, 1000);
    }

    private void requestOverlayPermission() {
        PermissionChecker2.requestPermission(HSApplication.getContext(), "SYSTEM_ALERT_WINDOW");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFloatWindowTip();
            }
        }, 500);
    }

    private void requestBackgroundStart() {
        PermissionChecker2.requestPermission(HSApplication.getContext(), "BACKGROUND_START_ACTIVITY");
        // Records that background start was requested, so later resumes no longer guide to this
        // step even if it is still not granted.
        PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_app_lock_permission").putBoolean
                ("PREF_KEY_HAS_REQUESTED_BG_START", true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBackgroundStartTip();
            }
        }, 500);
    }

    /**
     * Builds the usage tip, places it in the guide window if one is still open, and schedules the
     * first poll at one second and the timeout at one minute.
     */
    private void showUsageAccessTip() {
        String request = activity.getString(com.bridazo.test.R.string.permission_hint_tip_usage_access_text,
                activity.getString(R.string.app_name));
        String description = activity.getString(R.string.app_name);
        usageTip = createTipView(request, description);
        usageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUsageTipClick(v);
            }
        });
        if (guideWindow != null) {
            guideWindow.setContentView(usageTip);
        }
        handler.sendEmptyMessageDelayed(300, 1000);
        handler.sendEmptyMessageDelayed(303, 60 * 1000);
    }

    private void onUsageTipClick(View v) {
        dismissTips();
    }

    private void showFloatWindowTip() {
        String description;
        String request = activity.getString(com.bridazo.test.R.string.request_float_window_short, activity
                .getString(R.string.app_name));
        // The description depends on the device: Vivo first, then ROMs flagged by
        // isAppNameToggleRom, then a default text.
        if (DeviceChecker.isVivo()) {
            description = activity.getString(com.bridazo.test.R.string.float_window_word);
        } else if (DeviceChecker.isAppNameToggleRom()) {
            description = activity.getString(R.string.app_name);
        } else {
            description = activity.getString(com.bridazo.test.R.string.show_float_window);
        }
        floatOrBackgroundTip = createTipView(request, description);
        floatOrBackgroundTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFloatTipClick(v);
            }
        });
        if (guideWindow != null) {
            guideWindow.setContentView(floatOrBackgroundTip);
        }
        handler.sendEmptyMessageDelayed(301, 1000);
        handler.sendEmptyMessageDelayed(303, 60 * 1000);
    }

    private void onFloatTipClick(View v) {
        dismissTips();
    }

    private void showBackgroundStartTip() {
        String description;
        int descriptionRes;
        // Vivo devices get their own description of the background pop-up permission.
        if (DeviceChecker.isVivo()) {
            descriptionRes = com.bridazo.test.R.string
                    .permission_guide_description_vivo_background_popup;
        } else {
            descriptionRes = com.bridazo.test.R.string.permission_acquire_tip_background_popup;
        }
        description = activity.getString(descriptionRes);

        String request = activity.getString(com.bridazo.test.R.string.dialog_permission_request_body,
                activity.getString(R.string.app_name),
                activity.getString(com.bridazo.test.R.string.start_bg_permission));
        floatOrBackgroundTip = createTipView(request, description);
        floatOrBackgroundTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackgroundTipClick(v);
            }
        });
        if (guideWindow != null) {
            guideWindow.setContentView(floatOrBackgroundTip);
        }
        handler.sendEmptyMessageDelayed(302, 1000);
        handler.sendEmptyMessageDelayed(303, 60 * 1000);
    }

    private void onBackgroundTipClick(View v) {
        dismissTips();
    }

    public void onResume() {
        // Drops any hint watcher and all pending handler work from before, including polls,
        // timeouts and a delayed finishHintFlow, so stale callbacks cannot fire after these
        // checks.
        if (lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        dismissTips();
        handler.removeCallbacksAndMessages(null);

        // Steps are checked in order and the method returns at the first missing permission, so at
        // most one guide is shown per resume.
        if (PermissionChecker2.checkPermission("GET_USAGE_STATS") != 0) {
            // Still have not authorized UsageAccess.
            activity.refreshLockState();
            // When this config value is true no usage guide is shown here; otherwise it is shown
            // only on the first launch after the guide, because the extra is removed before
            // showing.
            if (!ConfigProvider.getBoolean(true, "Application", "Modules", "AppLock", "WhetherPopAuthorizedAlert")) {
                if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false)) {
                    activity.getIntent().removeExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE");
                    Analytics.logEvent("Usage_Guide_Viewed", "func", "AppLock");
                    showUsageAccessGuide();
                }
            }
            // guideStep becomes 1 even when no guide was shown, which lets the next resume show
            // the background-start or overlay guide.
            guideStep = 1;
            return;
        }

        // Background start is only considered when fingerprint unlock is available and enabled;
        // results 0 and 3 skip this step, and so does an earlier request.
        if (FingerprintHelper.isAvailable() && FingerprintHelper.isEnabled()) {
            int result = PermissionChecker2.checkPermission("BACKGROUND_START_ACTIVITY");
            String msg = "BACKGROUND_START_ACTIVITY result = " + result;
            if (result != 3 && result != 0) {
                boolean requedstedBackgroundStart = PreferenceHelper.getInstance(HSApplication.getContext(),
                        "optimizer_app_lock_permission").getBoolean
                        ("PREF_KEY_HAS_REQUESTED_BG_START", false);
                if (!requedstedBackgroundStart) {
                    // Example: the previous resume lacked usage access (step 1) and the user then
                    // granted it, so this resume shows the background-start guide; arriving with
                    // guideStep 0 only records step 2.
                    if (guideStep == 1) {
                        showBackgroundStartGuide();
                    }
                    guideStep = 2;
                    return;
                }
            }
        }

        // The overlay step is skipped after the hint test has run, except on Vivo, and on ROMs
        // that needsPermissionGuide does not list.
        if ((!hintShown || DeviceChecker.isVivo()) && needsPermissionGuide()) {
            activity.onFloatPermissionNeeded();
            // The guide is shown only when coming from step 1 or 2; from step 0 or 3 the activity
            // is only notified and step 3 is recorded.
            if (guideStep == 1 || guideStep == 2) {
                showFloatWindowGuide();
            }
            guideStep = 3;
            return;
        }

        PreferenceHelper ph = PreferenceHelper.getInstance(activity, "optimizer_app_lock_ui");
        if (ConfigProvider.getBoolean(true, "Application", "Modules", "AppLock", "RecommendEntrance", "FirstLockSuccessfullyAlert")) {
            // The preference flag makes the first-enable callback and event happen once; the
            // entrance comes from the launching intent, or "Error" when there is none.
            if (!ph.getBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", false)) {
                ph.putBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", true);
                AppLockProvider.onFirstLockEnabled();
                if (activity.getIntent() != null) {
                    String entrance = activity.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                    Analytics.logEvent("AppLock_Enable_Successfully",
                            "Entrance", entrance);
                } else {
                    Analytics.logEvent("AppLock_Enable_Successfully",
                            "Entrance",
                            "Error");
                }
            }
        }

        // Every check passed, so the next resume shows no follow-up guide.
        guideStep = 0;
    }

    /**
     * Does nothing once usage access is granted; otherwise it cancels every poller and timeout,
     * replaces any open guide window, and requests access 100 ms after the window is shown.
     */
    public final void showUsageAccessGuide() {
        if (PermissionChecker2.checkPermission("GET_USAGE_STATS") != 0) {
            handler.removeMessages(301);
            handler.removeMessages(303);
            handler.removeMessages(302);
            handler.removeMessages(300);

            dismissTips();
            guideWindow = new PermissionGuideWindow(activity);
            guideWindow.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestUsageAccess();
                }
            }, 100);
        }
    }

    /**
     * Works like showUsageAccessGuide for the overlay permission; the handler is cleared before
     * the new window opens, because an old poller calling dismissTips would close the new window.
     */
    public final void showFloatWindowGuide() {
        // If user has authorized floating window.
        if (PermissionChecker2.checkPermission("SYSTEM_ALERT_WINDOW") == 0) {
            return;
        }

        // Remove all tips.
        handler.removeMessages(301);
        handler.removeMessages(303);
        handler.removeMessages(302);
        handler.removeMessages(300);
        dismissTips();

        // Request authorization of floating window.
        guideWindow = new PermissionGuideWindow(activity);
        guideWindow.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestOverlayPermission();
            }
        }, 100);
    }

    /**
     * Works like the other guides, but it returns early only on result 0, so every other result
     * still shows the guide.
     */
    public final void showBackgroundStartGuide() {
        if (PermissionChecker2.checkPermission("BACKGROUND_START_ACTIVITY") == 0) {
            return;
        }

        handler.removeMessages(301);
        handler.removeMessages(303);
        handler.removeMessages(300);
        handler.removeMessages(302);

        dismissTips();

        guideWindow = new PermissionGuideWindow(activity);
        guideWindow.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestBackgroundStart();
            }
        }, 100);
    }

    /**
     * Removes everything the controller registers: the hint watcher, the guide window, handler
     * work and the receiver; the flag stops a second call from unregistering the receiver again.
     */
    public void onDestroy() {
        if (lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        dismissTips();
        handler.removeCallbacksAndMessages(null);
        if (receiverRegistered) {
            receiverRegistered = false;
            HSApplication.getContext().unregisterReceiver(homeKeyReceiver);
        }
    }

    /**
     * The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed;
     * CLEAR_TOP with SINGLE_TOP brings back an existing home activity instead of stacking a new
     * one.
     */
    public final void returnToApp() {
        Intent intent = new Intent(activity, AppLockHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                .FLAG_ACTIVITY_SINGLE_TOP);
        activity.getApplicationContext().startActivity(intent);

        TaskUtils.moveActivityToFront(activity);
    }

    /**
     * Each call overwrites the shared switch and hand view fields, so only the latest tip's views
     * are referenced.
     */
    public final View createTipView(String request, String description) {
        View view = View.inflate(HSApplication.getContext(), com.bridazo.test.R.layout
                .layout_bottom_tip, null);
        TextView userRequestView = (TextView) view.findViewById(R.id.bottom_tip_content_desc);
        switchCircle = (ImageView) view.findViewById(R.id.bottom_tip_switch_circle);
        switchBackground = (ImageView) view.findViewById(R.id.bottom_tip_switch_background);
        handView = (ImageView) view.findViewById(R.id.bottom_tip_hand);

        // Widths are zero until layout, so the animation waits for the first global layout; the
        // listener removes itself so the animation starts only once.
        switchCircle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                switchCircle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startSwitchAnimation(switchCircle, switchBackground, handView);
            }
        });

        userRequestView.setText(request);
        TextView permissionDescView = (TextView) view.findViewById(R.id
                .bottom_white_area_title);
        permissionDescView.setText(description);

        return view;
    }

    /**
     * With no window open it returns at once, leaving the animators and tip fields untouched;
     * otherwise it stops the tip animation, forgets both tip views and closes the window.
     */
    public final void dismissTips() {

        if (guideWindow == null) {
            return;
        }

        if (slideBackAnimator != null) {
            slideBackAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (floatOrBackgroundTip != null) {
            floatOrBackgroundTip = null;
        }
        if (usageTip != null) {
            usageTip = null;
        }

        guideWindow.dismiss();
        guideWindow = null;
    }

    /**
     * Returns if a watcher is already registered, so a second call while the hint flow runs does
     * nothing.
     */
    public final void launchHintTest() {
        if (lifecycleCallbacks != null) {
            return;
        }

        lifecycleCallbacks = new HintActivityWatcher();
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        Intent intent = new Intent(activity, HintTestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                .FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        // After one second the flow ends either way: the watcher is removed if HintTestActivity
        // was not created yet, and the home activity is brought back; onResume clears this pending
        // runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishHintFlow();
            }
        }, 1000);
    }

    /**
     * Sets hintShown when HintTestActivity is created and then unregisters itself; it reacts to no
     * other activity or callback.
     */
    public class HintActivityWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof HintTestActivity) {
                hintShown = true;
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                lifecycleCallbacks = null;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Handles the case where the watcher has already unregistered itself, since lifecycleCallbacks
     * is then null.
     */
    private void finishHintFlow() {
        if (lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }

        returnToApp();
    }

    public final void startSwitchAnimation(ImageView circle, ImageView background, ImageView hand) {
        // Half the background width, rounded up: a width of 101 gives 101 - 50 = 51 pixels of
        // travel for both the hand and the circle.
        int distance = background.getWidth() - background.getWidth() / 2;
        slideBackAnimator = ObjectAnimator.ofFloat(hand, "translationX", 0, distance);
        slideBackAnimator.setRepeatMode(ValueAnimator.RESTART);
        slideBackAnimator.setRepeatCount(ValueAnimator.INFINITE);
        slideAnimator = ObjectAnimator.ofFloat(circle, "translationX", 0, distance);
        slideAnimator.setRepeatMode(ValueAnimator.RESTART);
        slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Keyframes 0.2, 0.2, 1 hold the background at 0.2 alpha for the first half of the
        // progress and fade it to full over the second half.
        alphaAnimator = ObjectAnimator.ofFloat(background, "alpha", .2f, .2f, 1f);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The set applies the 1500 ms duration to all three, and each child repeats forever on its
        // own, so the animation stops only when dismissTips cancels the animators.
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(slideBackAnimator, slideAnimator, alphaAnimator);
        animationSet.setDuration(1500);
        animationSet.start();
    }

    /**
     * True only on the listed ROM types while overlay permission is not granted; on other devices
     * the overlay step in onResume never runs.
     */
    public static boolean needsPermissionGuide() {
        return (DeviceChecker.isVivo() || DeviceChecker.isAppNameToggleRom() || DeviceChecker.isFloatGuideRom()) && PermissionChecker2.checkPermission
                ("SYSTEM_ALERT_WINDOW") != 0;
    }

}
