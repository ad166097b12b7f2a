/*
 * Static entry points that open app screens or system settings, plus thin wrappers over the event
 * dispatcher and a memory-use percentage. Each opener first asks UserPresentPlacementProvider
 * whether the user is present. If so, it starts the target activity from the application context.
 * Otherwise it stores a dynamic-content object naming the pending destination and launches
 * DismissLockScreenActivity instead. Main-screen openers pass the feature key in
 * EXTRA_KEY_FUNCTION_NAME_JUMP_TO and set the origin to Toggle.
 */
package com.drabevik.max.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.notificationtoggle.DismissLockScreenActivity;
import com.bridazo.test.module.notificationtoggle.MainUserPresentDynamicContent;
import com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertActivity;
import com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

public class FunctionLauncher {
    /**
     * Total memory, cached on the first getSavedPercent call and reused as the denominator after
     * that.
     */
    public static long baselineValue;

    public static boolean isPowerConnected() {
        return EventDispatcher.getInstance().isPowerConnected();
    }

    public static void resetSession() {
        EventDispatcher.getInstance().resetSession();
    }

    public static int getSavedPercent() {
        // Zero serves as the not-yet-read marker.
        if (baselineValue == 0) {
            baselineValue = MemoryUtils.getTotalMemory();
        }
        long memAvailable = MemoryUtils.getAvailableMemory();
        // With 4000 total and 1000 available, (4000 - 1000) * 100 / 4000 = 75.
        return Math.round((baselineValue - memAvailable) * 100.0f / baselineValue);
    }

    public static void openNotificationAlert() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), NotificationToggleCloseAlertActivity.class);
            // NEW_TASK is needed because the start comes from the application context rather than
            // from an activity. CLEAR_TOP with SINGLE_TOP reuses a running instance instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            HSApplication.getContext().startActivity(intent);
        } else {
            // The pending content is set before the dismiss screen is opened, and every opener
            // below uses the same set-then-open order.
            UserPresentPlacementProvider.setDynamicContent(new NotificationToggleCloseAlertDynamicContent());
            openDismissLockScreen();
        }
    }

    /**
     * A missing dismiss activity is swallowed here. The direct starts in most openers let
     * ActivityNotFoundException propagate.
     */
    public static void openDismissLockScreen() {
        try {
            Intent intent = new Intent(HSApplication.getContext(), DismissLockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            HSApplication.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void openSettingsOrPrompt() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            // Settings opens only when the user is present. Otherwise the main-screen content with
            // an empty key is stored, the same fallback openMainPage uses.
            Intent i = new Intent(Settings.ACTION_SETTINGS);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HSApplication.getContext().startActivity(i);
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent(""));
            openDismissLockScreen();
        }
    }

    public static void openMemoryBoost() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The jump value names the feature. The CPU, junk, battery-save and security openers
            // repeat this flow with a different value and pass that same value to the dynamic
            // content when the user is absent.
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            HSApplication.getContext().startActivity(intent);
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_MEMORY"));
            openDismissLockScreen();
        }
    }

    public static void openCpuBoost() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            HSApplication.getContext().startActivity(intent);
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_CPU"));
            openDismissLockScreen();
        }
    }

    public static void openJunkClean() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            HSApplication.getContext().startActivity(intent);
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_JUNK"));
            openDismissLockScreen();
        }
    }

    public static void openBatterySave() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            // Only this opener and openSecurityScan catch launch failures: this one catches
            // ActivityNotFoundException, while openSecurityScan catches any Exception.
            try {
                HSApplication.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_BATTERY_SAVE"));
            openDismissLockScreen();
        }
    }

    public static void openSecurityScan() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            try {
                HSApplication.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_SECURITY"));
            openDismissLockScreen();
        }
    }

    public static void openMainPage() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            // Unlike the feature openers, the main page goes through EnterAppActivity and sets no
            // EXTRA_ORIGIN_NAME.
            Intent intent = new Intent(HSApplication.getContext(), EnterAppActivity.class);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MAIN_PAGE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            HSApplication.getContext().startActivity(intent);
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent(""));
            openDismissLockScreen();
        }
    }
}
