/*
 * Walks the user through granting the permissions smart lock needs, then enables it once none are
 * left. Tapping the bottom button fills a stack with the missing permissions and requests the top
 * one; each later onResume requests the next, popping the one just asked for. For most permissions
 * a main-thread handler polls for the grant and, on a grant or a timeout, relaunches this activity
 * so its resume continues the chain; the overlay permission goes through a guide whose callback
 * relaunches instead. When the stack is empty and PermissionStatus reports state 0, smart lock is
 * turned on; the activity finishes either way.
 */
package com.bridazo.test.module.smartlocker.recommendrule;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.drabevik.max.core.AccessibilityUtils;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.DeviceChecker;
import com.drabevik.max.core.NotificationCenter;
import com.drabevik.max.core.PermissionChecker2;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.PermissionStatus;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.VivoLockHelper;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.Stack;

public class SmartLockPromoteActivity extends HSAppCompatActivity {

    /**
     * Used as a stack, so the last permission pushed is requested first.
     */
    public Stack<String> permissionQueue = new Stack<>();
    public Handler timeoutHandler;
    /**
     * Set by the bottom button and never cleared, so every later resume continues the request
     * chain.
     */
    public boolean awaitingPermissionResult;
    /**
     * The permission most recently requested. requestNextPermission pops it while it is still on
     * top, treating the user's return as the end of that request.
     */
    public String currentPermission;
    public String entranceSource;

    /**
     * Every close, including the one from requestNextPermission, skips the exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the entry uses a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock_promote);

        // Polls the pending permission every 2 seconds and gives up after 60 seconds
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String permissionBindToThisHandler;
                switch (msg.what) {
                    case MSG_CHECK_PERMISSION: {
                        if (permissionQueue.isEmpty()) {
                            return;
                        }

                        // Peeks rather than pops, so the permission stays on top while polling
                        // continues.
                        permissionBindToThisHandler = permissionQueue.peek();
                        int res = PermissionChecker2.checkOp(permissionBindToThisHandler);
                        // A result of 1 reschedules the check; any other result removes the
                        // permission and stops polling.
                        if (res == 1) {
                            String log = "op" + permissionBindToThisHandler + " not GRANTED result=" + res;

                            sendEmptyMessageDelayed(MSG_CHECK_PERMISSION, 2000);
                            return;
                        }

                        {
                            String log = "op" + permissionBindToThisHandler + " not GRANTED pop";
                            permissionQueue.pop();
                            // When the result is not MODE_ALLOWED, polling ends, but the pending
                            // timeout still fires later and relaunches.
                            if (res != AppOpsManager.MODE_ALLOWED) {
                                return;
                            }
                            removeMessages(MSG_TIMEOUT);
                            // Relaunching brings this activity back to the front, and its onResume
                            // then requests the next permission.
                            launchActivity(SmartLockPromoteActivity.this);
                        }
                        break;
                    }
                    case MSG_TIMEOUT: {
                        // The timed-out permission is still on top and equals currentPermission,
                        // so the relaunch's onResume pops it and moves on.
                        removeMessages(MSG_CHECK_PERMISSION);
                        launchActivity(SmartLockPromoteActivity.this);
                        break;
                    }
                }
            }
        };

        entranceSource = getIntent().getStringExtra(EXTRA_KEY_ENTRANCE);
        // The entrance is read once and removed from the intent right after.
        getIntent().removeExtra(EXTRA_KEY_ENTRANCE);

        StatusBarUtils.makeStatusBarTransparent(this);
        findViewById(R.id.close_button_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close logs its event whenever the entrance is non-null, while the other events
                // need a non-empty entrance.
                if (entranceSource != null) {
                    AnalyticsLogger.logEventWithParams("SmartLock_Alert_Closed", "Place", entranceSource);
                }
                finish();
            }
        });
        findViewById(R.id.bottom_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                awaitingPermissionResult = true;
                populatePermissionQueue();
                requestNextPermission();
                if (!TextUtils.isEmpty(entranceSource)) {
                    AnalyticsLogger.logEventWithParams("SmartLock_Alert_Clicked", "Place", entranceSource);
                }
            }
        });

        if (!TextUtils.isEmpty(entranceSource)) {
            AnalyticsLogger.logEventWithParams("SmartLock_Alert_Viewed", "Place", entranceSource);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (awaitingPermissionResult) {
            requestNextPermission();
        }
    }

    @Override
    public void onDestroy() {
        // Pending checks and timeouts are dropped before destruction, so none can relaunch the
        // activity afterwards.
        timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final void populatePermissionQueue() {
        // Each of the first two checks pushes a single permission and returns, so at most one of
        // them is queued; only the device-specific branch can push two.
        if (DeviceChecker.needsBackgroundStartPermission() && Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && PermissionChecker2.checkOp("BACKGROUND_START_ACTIVITY") != AppOpsManager.MODE_ALLOWED) {
            permissionQueue.push("BACKGROUND_START_ACTIVITY");
            return;
        }
        if (DeviceChecker.needsOverlayPermission() && Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && PermissionChecker2.checkOp("SYSTEM_ALERT_WINDOW") != AppOpsManager.MODE_ALLOWED) {
            permissionQueue.push("SYSTEM_ALERT_WINDOW");
            return;
        }
        if (DeviceChecker.isVivo()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && PermissionChecker2.checkOp("SHOW_ON_LOCK") != AppOpsManager.MODE_ALLOWED) {
                // When both entries are pushed, this one sits below background start, so
                // background start is requested first.
                permissionQueue.push("SHOW_ON_LOCK");
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                    && PermissionChecker2.checkOp("BACKGROUND_START_ACTIVITY") != AppOpsManager.MODE_ALLOWED) {
                permissionQueue.push("BACKGROUND_START_ACTIVITY");
            }
        }
    }

    public final void requestNextPermission() {
        // Both timers are cleared first, so at most one polling cycle and one timeout are pending.
        timeoutHandler.removeMessages(MSG_CHECK_PERMISSION);
        timeoutHandler.removeMessages(MSG_TIMEOUT);

        // Example: with BACKGROUND_START_ACTIVITY on top and just requested, returning here pops
        // it and SHOW_ON_LOCK is requested next, whether or not the first was granted.
        if (!permissionQueue.isEmpty() && TextUtils.equals(currentPermission, permissionQueue.peek())) {
            permissionQueue.pop();
        }
        if (permissionQueue.isEmpty()) {
            // With an empty stack, smart lock is enabled only in state 0; in any other state the
            // activity finishes without enabling it.
            if (PermissionStatus.getState() == 0) {
                SettingProvider.setSmartLockEnabled(this, true);
                SettingProvider.setSmartLockEnabledWithMode(this, true, 3);
                if (!TextUtils.isEmpty(entranceSource)) {
                    AnalyticsLogger.logEventWithParams("SmartLock_Alert_Success", "Place", entranceSource);
                }
            }
            finish();
            return;
        }
        if (TextUtils.equals(permissionQueue.peek(), "SYSTEM_ALERT_WINDOW")) {
            // The overlay permission uses the guide instead of polling. Its callback pops the
            // entry only when accessibility permission is granted, then relaunches.
            PermissionGuideManager.getInstance().showJunkFloatPermission(this, new Runnable() {
                @Override
                public void run() {
                    if (AccessibilityUtils.isPermissionGranted()) {
                        if (!permissionQueue.isEmpty()) {
                            permissionQueue.pop();
                        }
                        launchActivity(SmartLockPromoteActivity.this);
                    }
                }
            });

            // Recorded so a later resume pops this entry even if the callback never ran.
            currentPermission = "SYSTEM_ALERT_WINDOW";
            return;
        }


        String log = "request " + permissionQueue.peek();
        PermissionChecker2.requestPermission(this, permissionQueue.peek());
        // The guide notification is posted alongside the system request; permissions without a tip
        // post nothing.
        showPermissionTip(this, permissionQueue.peek());
        currentPermission = permissionQueue.peek();
        timeoutHandler.sendEmptyMessageDelayed(MSG_CHECK_PERMISSION, 2000);
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 60000);
    }

    public static void launchActivity(@NonNull Context context) {
        try {
            Intent intent = new Intent(context, SmartLockPromoteActivity.class);
            // NEW_TASK lets a non-activity context start it. SINGLE_TOP with CLEAR_TOP reuses a
            // running instance, so its stack and currentPermission carry over instead of starting
            // over.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void showPermissionTip(Context context, String permission) {
        String tipText = null;
        int requestCode = -1;
        // Only the two permissions below map to a tip. Any other value, such as
        // SYSTEM_ALERT_WINDOW, leaves tipText null and posts nothing.
        switch (permission) {
            case "BACKGROUND_START_ACTIVITY": {
                tipText = context.getString(DeviceChecker.isVivo() ? R.string.permission_guide_description_vivo_background_popup
                        : R.string.permission_acquire_tip_background_popup);

                requestCode = REQUEST_CODE_PERMISSION_BACKGROUND_POPUPS;
                break;
            }
            case "SHOW_ON_LOCK": {
                // The device-specific branch uses its own string, and at API level M exactly it
                // also sets a pending show-on-lock flag.
                if (DeviceChecker.isVivo()) {
                    tipText = context.getString(R.string.permission_guide_description_vivo_show_on_lock);
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        VivoLockHelper.setShowOnLockPending(true);
                    }
                } else {
                    tipText = context.getString(R.string.permission_acquire_tip_show_on_lock);
                }
                requestCode = REQUEST_CODE_PERMISSION_SHOW_ON_LOCK;
                break;
            }
        }
        if (tipText != null) {
            NotificationCenter.getInstance().showPermissionGuide(tipText, requestCode);
        }
    }

    /**
     * Handler message codes: one for the polling check and one for the timeout.
     */
    private static final int MSG_CHECK_PERMISSION = 300;
    private static final int MSG_TIMEOUT = 301;

    /**
     * Each code is passed to showPermissionGuide together with the tip for its permission type.
     */
    public static final int REQUEST_CODE_PERMISSION_SHOW_ON_LOCK = 1014;
    public static final int REQUEST_CODE_PERMISSION_BACKGROUND_POPUPS = 1011;

    private static final String EXTRA_KEY_ENTRANCE = "EXTRA_KEY_ENTRANCE";
}
