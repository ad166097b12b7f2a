/*
 * Sends the user to system settings or guide screens to grant permissions, then checks for the
 * grant on the main thread. Each kind of check uses a pair of message codes on one shared handler.
 * The first code re-checks the grant every 2 seconds and runs the caller's Runnable once it is
 * granted. The second code is sent 60 seconds later and removes any pending checks, so polling
 * gives up after about 30 tries. Storage and junk-clean screens instead store a primary and a
 * secondary callback, which run later through runPrimaryCallback or runSecondaryCallback.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.permission.JunkCleanPermissionFullScreenActivity;
import com.bridazo.test.permission.StoragePermissionHalfScreenActivity;
import com.bridazo.test.permission.autostart.GuideAccToAppListActivity;
import com.bridazo.test.permission.autostart.GuideAutoStartToAppListActivity;
import com.bridazo.test.permission.autostart.GuideIgnoreBatteryOptimizationToDetailActivity;
import com.bridazo.test.R;

//开启功能引导弹窗
public class PermissionGuideManager {

    /**
     * Callbacks stored by the storage and junk-clean launchers. A new launch overwrites both, and
     * running either one clears both, so at most one of the pair fires per launch.
     */
    public @Nullable
    Runnable primaryCallback;
    public @Nullable
    Runnable secondaryCallback;

    public static volatile PermissionGuideManager instance;


    /**
     * Lazy singleton with double-checked locking; the volatile field makes a fully built instance
     * visible to other threads.
     */
    public static PermissionGuideManager getInstance() {
        if (instance == null) {
            synchronized (PermissionGuideManager.class) {
                if (instance == null) {
                    instance = new PermissionGuideManager();
                }
            }
        }
        return instance;
    }

    // Polls every 2 seconds until the requested permission is granted, then runs the callback
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main Looper, so these checks and the callbacks they run
            // always execute on the main thread. Codes come in pairs: 10086/10087 check usage
            // access, 300/301 accessibility, 302/303 the float permission, 304/305 the special
            // permission, and 306/307 notification access.
            int what = msg.what;
            Runnable runnable;
            if (what == 10086) {
                runnable = (Runnable) msg.obj;
                if (PermissionUtils.isUsageAccessGranted()) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                }
                // The permission is not granted yet, so a fresh message carrying the same Runnable
                // is posted 2 seconds later. This chain continues until the grant is seen or the
                // paired stop code removes it.
                Message message = Message.obtain();
                message.obj = runnable;
                message.what = what;
                sendMessageDelayed(message, 2000);
                return;
            } else if (what == 10087) {
                // The stop code removes only pending checks; a callback that has already run is
                // not affected.
                removeMessages(10086);
                return;
            }
            Message message;
            switch (what) {
                case 300:
                    runnable = (Runnable) msg.obj;
                    if (PermissionUtils.isAccessibilityGranted()) {
                        // The accessibility check is the only one that also hides the on-screen
                        // guide before running the callback.
                        NotificationCenter.getInstance().hideGuide();
                        if (runnable != null) {
                            runnable.run();
                        }
                        return;
                    }
                    message = Message.obtain();
                    message.obj = runnable;
                    message.what = what;
                    sendMessageDelayed(message, 2000);
                    break;
                case 301:
                    removeMessages(300);
                    break;
                case 302:
                    runnable = (Runnable) msg.obj;
                    if (PermissionUtils.isFloatPermissionGranted()) {
                        if (runnable != null) {
                            runnable.run();
                        }
                        return;
                    }
                    message = Message.obtain();
                    message.obj = runnable;
                    message.what = what;
                    sendMessageDelayed(message, 2000);
                    break;
                case 303:
                    removeMessages(302);
                    break;
                case 304:
                    runnable = (Runnable) msg.obj;
                    if (PermissionUtils.isSpecialPermissionGranted()) {
                        if (runnable != null) {
                            runnable.run();
                        }
                        return;
                    }
                    message = Message.obtain();
                    message.obj = runnable;
                    message.what = what;
                    sendMessageDelayed(message, 2000);
                    break;
                case 305:
                    removeMessages(304);
                    break;
                case 306:
                    runnable = (Runnable) msg.obj;
                    if (NotificationAccessUtils.isGranted(HSApplication.getContext())) {
                        if (runnable != null) {
                            runnable.run();
                        }
                        return;
                    }
                    message = Message.obtain();
                    message.obj = runnable;
                    message.what = what;
                    sendMessageDelayed(message, 2000);
                    break;
                case 307:
                    removeMessages(306);
                    break;
            }
        }
    };

    /**
     * Opens accessibility settings and starts accessibility polling. Earlier 300/301 messages are
     * removed first, so a repeat call restarts the 60-second window instead of leaving an older
     * stop message to cut the new polling short.
     */
    public final void prepareGuide(Activity activity, Runnable runnable) {
        OrganizerStats.onPermissionRequest();
        PermissionUtils.openAccessibilitySettings(activity);
        handler.removeMessages(300);
        handler.removeMessages(301);
        handler.sendMessageDelayed(Message.obtain(handler, 300, runnable), 2000);
        handler.sendEmptyMessageDelayed(301, 60000);
    }

    /**
     * Opens usage-access settings and shows the guide with the given text. This method starts no
     * polling; showPermissionDialogWithMessage adds it.
     */
    public void showUsageAccessDialog(Activity activity, String message) {
        OrganizerStats.onUsageAccessRequest();
        PermissionUtils.openUsageAccessSettings(activity);
        NotificationCenter.getInstance().showGuide(activity.getApplicationContext(), message, 1001);
    }

    /**
     * The primary callback runs if it is set, and then both stored callbacks are cleared.
     */
    public void runPrimaryCallback() {
        if (primaryCallback != null) {
            primaryCallback.run();
        }
        primaryCallback = null;
        secondaryCallback = null;
    }

    /**
     * The mirror of runPrimaryCallback: it runs the secondary callback and also clears both.
     */
    public void runSecondaryCallback() {
        if (secondaryCallback != null) {
            secondaryCallback.run();
        }
        primaryCallback = null;
        secondaryCallback = null;
    }

    /**
     * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed to start an activity from
     * outside an Activity.
     */
    public void startAutoStartGuide() {
        Context context = HSApplication.getContext();
        Intent intent = new Intent(HSApplication.getContext(), GuideAutoStartToAppListActivity.class);
        intent.putExtra("EXTRA_IS_DELAY_FINISH", true);
        intent.putExtra("EXTRA_IS_HIDE_FOR_A_TIME", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // After 500 ms, the guide activity is brought to the front again by its class name.
        handler.postDelayed(() -> TaskUtils.moveToFrontByClassName(context, GuideAutoStartToAppListActivity.class.getName()), 500L);
    }

    /**
     * Both the start and the intent are delayed by 500 ms. Any exception from startActivity is
     * caught and ignored, so a failed launch does nothing.
     */
    public void startBatteryOptimizationGuide() {
        Context context = HSApplication.getContext();
        handler.postDelayed(() -> {
            try {
                Intent intent = new Intent(HSApplication.getContext(), GuideIgnoreBatteryOptimizationToDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }, 500);
    }

    /**
     * Polling starts and accessibility settings open first, and then the guide activity is
     * launched on top of them. Both the launch and the 500 ms bring-to-front use the passed
     * Activity rather than the application context.
     */
    public void startAccessGuide(Activity activity, Runnable runnable) {
        prepareGuide(activity, runnable);
        Intent intent = new Intent(activity, GuideAccToAppListActivity.class);
        intent.putExtra("EXTRA_IS_DELAY_FINISH", true);
        intent.putExtra("EXTRA_IS_HIDE_FOR_A_TIME", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        handler.postDelayed(() -> TaskUtils.moveToFrontByClassName(activity, GuideAccToAppListActivity.class.getName()), 500L);
    }

    /**
     * Delegates with the string resource grant_to_clean as the button text.
     */
    public void startStoragePermission(Runnable primaryCallback, Runnable secondaryCallback, boolean isMute, String title, String subtitle, String entrance) {
        startStoragePermissionActivity(primaryCallback, secondaryCallback, isMute, title, subtitle, HSApplication.getContext().getString(com.bridazo.test.R.string.grant_to_clean), entrance);
    }

    /**
     * Unlike startStoragePermissionActivity, this always opens the full-screen screen, adds
     * SINGLE_TOP and CLEAR_TOP, and passes isMute as the silence extra.
     */
    public void startJunkCleanPermission(Runnable primaryCallback, Runnable secondaryCallback, String title, String entrance, boolean isMute) {
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
        Context context = HSApplication.getContext();
        context.startActivity(new Intent(context, JunkCleanPermissionFullScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE", title)
                .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT", context.getString(com.bridazo.test.R.string.grant_to_clean))
                .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_SILENCE", isMute)
                .putExtra("INTENT_EXTRA_ENTRANCE", entrance));
    }

    public void startStoragePermissionActivity(Runnable primaryCallback, Runnable secondaryCallback, boolean isMute, String title, String subtitle, String buttonText, String entrance) {
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
        Context context = HSApplication.getContext();
        // isMute chooses the screen. When true, the half-screen activity receives a title and a
        // description; when false, the full-screen activity receives only a title. setFlags
        // replaces the intent's flags with NEW_TASK alone, and both branches then get the button
        // text and entrance extras.
        context.startActivity((isMute ?
                new Intent(context, StoragePermissionHalfScreenActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE", title)
                        .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_DESCRIPTION", subtitle)
                : new Intent(context, JunkCleanPermissionFullScreenActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE", title)
        )
                .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT", buttonText)
                .putExtra("INTENT_EXTRA_ENTRANCE", entrance));
    }

    public void showPermissionDialogWithMessage(Activity activity, String message, @NonNull Runnable grantedCallback) {
        showUsageAccessDialog(activity, message);
        // Clears an earlier usage-access check and stop, so only one polling chain and one
        // 60-second limit are active at a time.
        handler.removeMessages(10086);
        handler.removeMessages(10087);
        Message msg = Message.obtain();
        msg.what = 10086;
        msg.obj = grantedCallback;
        handler.sendMessageDelayed(msg, 2000);
        handler.sendEmptyMessageDelayed(10087, 60000);
    }

    public void showUsageAccessPermission(Activity activity, @NonNull Runnable grantedCallback) {
        showPermissionDialogWithMessage(activity, activity.getString(com.bridazo.test.R.string.permission_hint_tip_usage_access_text, activity.getString(R.string.app_name)), grantedCallback);
    }

    /**
     * Despite the message text, the polling comes from prepareGuide, so it opens accessibility
     * settings and waits for the accessibility grant.
     */
    public void showFloatWindowDialog(Activity activity, String message, Runnable grantedCallback) {
        prepareGuide(activity, grantedCallback);
        NotificationCenter.getInstance().showGuide(activity.getApplicationContext(), message, 1003);
    }

    public void showAccessibilityFloatWindow(Activity activity, Runnable runnable) {
        showFloatWindowDialog(activity, activity.getString(com.bridazo.test.R.string.accessibility_float_window_message, activity.getString(R.string.app_name)), runnable);
    }

    /**
     * Polls the float permission through codes 302/303 with the same 2-second checks and 60-second
     * stop, removing earlier messages of that pair first.
     */
    public void showJunkFloatPermission(Activity activity, Runnable runnable) {
        OrganizerStats.onPermissionRequest();
        PermissionUtils.openJunkFloatSettings(activity);
        handler.removeMessages(302);
        handler.removeMessages(303);
        Message message = Message.obtain();
        message.what = 302;
        message.obj = runnable;
        handler.sendMessageDelayed(message, 2000);
        handler.sendEmptyMessageDelayed(303, 60000);
        Runnable clickCallback = () -> NotificationCenter.getInstance().showGuide(activity, activity.getString(com.bridazo.test.R.string.junk_float_permission, activity.getString(R.string.app_name)), 1008);
        // The guide is shown 500 ms later when DeviceChecker.needsDelayedGuide() is true, and at
        // once otherwise.
        if (DeviceChecker.needsDelayedGuide()) {
            handler.postDelayed(clickCallback, 500);
        } else {
            clickCallback.run();
        }
    }

    /**
     * Same accessibility polling as prepareGuide, with the dedicated accessibility guide shown
     * instead of a text message.
     */
    public void showAccessibilityGuide(Activity activity, Runnable runnable) {
        prepareGuide(activity, runnable);
        NotificationCenter.getInstance().showAccessibilityGuide(activity.getApplicationContext());
    }

}
