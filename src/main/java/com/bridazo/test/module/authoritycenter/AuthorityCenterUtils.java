/*
 * Decides when to show the permission ("authority") center entrance, reports and stores the grant
 * state of each permission, and shows guidance for granting one. shouldShowAuthorityCenter needs
 * three things: the remote switch, a recorded done page, and at least one applicable item from
 * getAuthorityItems that is not granted. canShowEntrance separately enforces a minimum interval
 * and a daily count, both stored in one preference file that recordEntranceShown updates.
 * getPermissionStatus combines the app-ops mode with stored flags written by savePermissionState.
 * showPermissionGuide either starts an activity or shows a hint view as a window-manager overlay
 * or a toast; the overlay is held in one static field so a later call or its close icon can remove
 * it.
 */
package com.bridazo.test.module.authoritycenter;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.AuthorityItem;
import com.drabevik.max.cn.AuthorityItem1;
import com.drabevik.max.cn.AuthorityItem2;
import com.drabevik.max.cn.AuthorityItem3;
import com.drabevik.max.cn.AuthorityItem4;
import com.drabevik.max.cn.AuthorityItem5;
import com.drabevik.max.cn.AuthorityItem6;
import com.drabevik.max.cn.AuthorityItem7;
import com.drabevik.max.cn.AuthorityItem8;
import com.drabevik.max.cn.DateUtils;
import com.drabevik.max.cn.DebugLogger;
import com.drabevik.max.cn.OverlayUtils;
import com.drabevik.max.cn.PreferenceHelper;
import com.drabevik.max.cn.RemoteConfigUtils;
import com.drabevik.max.cn.RomAutoStartChecker;
import com.drabevik.max.cn.RomTypeChecker;
import com.bridazo.test.R;
import com.bridazo.test.permission.autostart.GuideAutoStartToAppListActivity;
import com.bridazo.test.utils.AppOpsUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AuthorityCenterUtils {

    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthorityItemStatus {
    }

    /**
     * Holds only the overlay added through WindowManager. A hint shown as a toast is never stored
     * here, so dismissHintTip does not touch it.
     */
    private static AuthorityCenterHintTip hintTip;

    /**
     * Maps a permission name to its stored-flag key. Every unrecognised name shares
     * "PREF_KEY_UNKNOWN", so saving one unknown permission sets the flag for all of them.
     */
    private static String getPrefKeyForPermission(String permissionName) {
        switch (permissionName) {
            case "NOTIFICATION_ACCESS":
                return "PREF_KEY_IS_OPEN_NOTIFICATION_ACCESS";
            case "POST_NOTIFICATION":
                return "PREF_KEY_IS_OPEN_NOTIFICATION";
            case "AUTO_START":
                return "PREF_KEY_IS_OPEN_AUTO_START";
            case "BACKGROUND_START_ACTIVITY":
                return "PREF_KEY_IS_OPEN_BACKGROUND_POPUP";
            case "SYSTEM_ALERT_WINDOW":
                return "PREF_KEY_IS_OPEN_FLOAT_WINDOW";
            case "GET_USAGE_STATS":
                return "PREF_KEY_IS_OPEN_USAGE";
            case "SHOW_ON_LOCK":
                return "PREF_KEY_IS_OPEN_SHOW_ON_LOCK";
            case "IGNORE_BATTERY_OPTIMIZATION_SETTINGS":
                return "PREF_KEY_IS_OPEN_BACKGROUND_RUNNING";
            default:
                return "PREF_KEY_UNKNOWN";
        }

    }

    /**
     * Returns 0 when no show was ever recorded. That makes the interval check in canShowEntrance
     * pass and makes getEntranceShowCount reset the count.
     */
    public static long getEntranceShowTime() {
        return PreferenceHelper.get(HSApplication.getContext(), "optimizer_authority_center").getLong("PREF_KEY_ENTRANCE_SHOW_TIME", 0);
    }

    /**
     * The remote switch and a stored flag are checked before hasPendingPermission, which builds
     * and refreshes every item.
     */
    public static boolean shouldShowAuthorityCenter() {

        if (!isPermissionCenterEnabled()) {//配置没开 不显示
            DebugLogger.logWarn("AuthorityEntrance", "配置没开");
            return false;
        }

        if (!isDonePageShowed()) {
            DebugLogger.logWarn("AuthorityEntrance", "没进过done");
            return false;
        }

        if (hasPendingPermission()) {
            return true;
        }

        DebugLogger.logWarn("AuthorityEntrance", " 权限齐的");
        return false;
    }

    /**
     * Builds fresh items on each call and refreshes only the applicable ones. It returns at the
     * first applicable item whose status is not 2, the granted value, so later items are not
     * refreshed. Non-applicable items never count as pending.
     */
    public static boolean hasPendingPermission() {
        List<AuthorityItem> items = getAuthorityItems();
        for (AuthorityItem item : items) {
            if (item.isApplicable()) {
                item.refresh();
                if (item.getStatus() != 2) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPermissionCenterEnabled() {
        return RemoteConfigUtils.getBoolean(true, "Application", "Modules", "PermissionsCenter", "Enable");
    }

    private static boolean isDonePageShowed() {
        return PreferenceHelper.get(HSApplication.getContext(), "optimizer_authority_center").getBoolean("PREF_KEY_IS_DONE_PAGE_SHOWED", false);
    }

    /**
     * Sets the flag that shouldShowAuthorityCenter needs before it can return true; nothing in
     * this class clears it.
     */
    public static void markDonePageShowed() {
        PreferenceHelper.get(HSApplication.getContext(), "optimizer_authority_center").putBoolean("PREF_KEY_IS_DONE_PAGE_SHOWED", true);
    }

    /**
     * Reading here also writes: when the last show time is not today, the stored count is reset to
     * 0, so the daily limit starts over. A show time of 0, meaning none was ever recorded, takes
     * the reset branch too.
     */
    public static int getEntranceShowCount() {
        PreferenceHelper helper = PreferenceHelper.get(HSApplication.getContext(), "optimizer_authority_center");
        if (!DateUtils.isToday(getEntranceShowTime())) {
            helper.putInt("PREF_KEY_ENTRANCE_SHOW_COUNT", 0);
            return 0;
        }
        return helper.getInt("PREF_KEY_ENTRANCE_SHOW_COUNT", 0);
    }

    public static boolean canShowEntrance() {
        int intervalHour = RemoteConfigUtils.getInt(0, "Application", "Modules", "PermissionsCenter", "TimeIntervalInHour");
        // Casting to long before multiplying stops large hour values from overflowing int. For
        // example, 6 hours gives 21,600,000 ms, and an interval of 0 never blocks.
        long intervalSecond = (long) intervalHour * 3600000L;
        long showTime = getEntranceShowTime();
        if (System.currentTimeMillis() - showTime < intervalSecond) {
            DebugLogger.logWarn("AuthorityEntrance", " 间隔时间限制");
            return false;
        }

        // A daily limit of 0 blocks every call, because a count of 0 is already >= 0. With a limit
        // of 3 and 3 shows today, this returns false.
        long showCount = RemoteConfigUtils.getInt(0, "Application", "Modules", "PermissionsCenter", "CountLimitPerDay");
        if (getEntranceShowCount() >= showCount) {
            DebugLogger.logWarn("AuthorityEntrance", " 显示次数限制");
            return false;
        }

        return true;
    }

    public static void recordEntranceShown() {
        PreferenceHelper helper = PreferenceHelper.get(HSApplication.getContext(), "optimizer_authority_center");
        // The count is read before the new time is written, so a count left from an earlier day is
        // reset first. For example, last shown yesterday with a count of 3 gives a stored count of
        // 1. Writing the time first would make the old count look like today's.
        helper.putInt("PREF_KEY_ENTRANCE_SHOW_COUNT", getEntranceShowCount() + 1);
        helper.putLong("PREF_KEY_ENTRANCE_SHOW_TIME", System.currentTimeMillis());
    }

    /**
     * Always returns eight new items in a fixed order, so the caller owns both the list and its
     * instances.
     */
    public static List<AuthorityItem> getAuthorityItems() {
        List<AuthorityItem> resultList = new ArrayList<>();
        resultList.add(new AuthorityItem1());
        resultList.add(new AuthorityItem2());
        resultList.add(new AuthorityItem3());
        resultList.add(new AuthorityItem4());
        resultList.add(new AuthorityItem5());
        resultList.add(new AuthorityItem6());
        resultList.add(new AuthorityItem7());
        resultList.add(new AuthorityItem8());
        return resultList;
    }

    public static int getPermissionStatus(String permissionType) {
        // 2: granted, 1: denied by app ops, 0: otherwise
        switch (AppOpsUtils.getOpsMode(permissionType)) {
            case AppOpsManager.MODE_ALLOWED:
                return 2;
            case AppOpsManager.MODE_IGNORED:
                return 1;
        }
        // On the two ROM types checked here, auto-start counts as granted, and the flag is saved
        // as well so later reads of the stored flag agree.
        if (TextUtils.equals(permissionType, "AUTO_START")
                && (RomAutoStartChecker.isTypeOne() || RomAutoStartChecker.isTypeTwo())) {
            savePermissionState(permissionType, true);
            return 2;
        } else {
            // Otherwise the stored flag decides: true gives 2, and a missing or false flag gives
            // 0.
            return PreferenceHelper.get(HSApplication.getContext(), "optimizer_authority_center")
                    .getBoolean(getPrefKeyForPermission(permissionType), false)
                    ? 2 : 0;
        }
    }

    public static void showPermissionGuide(Context context, String authorityType) {

        Intent activityIntent = null;
        String hintDescription = null;
        int iconRes = 0;
        boolean show = false;

        // Each case sets an icon value and a hint text with show set to true. Two cases, on
        // RomTypeChecker type one, instead set an activity intent and break early, leaving show
        // false. An unknown type sets neither, so nothing is shown or started.
        switch (authorityType) {
            case "SYSTEM_ALERT_WINDOW":
                iconRes = 1008;
                if (RomTypeChecker.isTypeOne()) {
                    // Breaking here skips show = true, so the activity branch at the end runs
                    // instead of the hint tip.
                    activityIntent = new Intent(context, AuthorityCenterHintActivity.class);
                    break;
                } else if (RomTypeChecker.isTypeTwo()) {
                    hintDescription = context.getString(R.string.permission_guide_description_vivo_float_view);
                } else {
                    hintDescription = context.getString(R.string.junk_float_permission, context.getString(R.string.app_name));
                }
                show = true;
                break;

            case "GET_USAGE_STATS":
                iconRes = 1001;
                hintDescription = context.getString(R.string.permission_guide_find_app_title, context.getString(R.string.app_name));
                show = true;
                break;
            case "POST_NOTIFICATION":
                iconRes = 1002;
                if (RomTypeChecker.isTypeOne() || RomTypeChecker.isTypeTwo()) {
                    hintDescription = context.getString(R.string.permission_guide_description_emui_vivo_post_notification);
                } else if (RomTypeChecker.isTypeThree()) {
                    hintDescription = context.getString(R.string.permission_guide_description_oppo_post_notification);
                } else {
                    hintDescription = context.getString(R.string.request_notification_enable_permission);
                }
                show = true;
                break;
            case "AUTO_START":
                iconRes = 1012;
                if (RomTypeChecker.isTypeOne()) {
                    activityIntent = new Intent(context, GuideAutoStartToAppListActivity.class);
                    break;
                } else if (RomTypeChecker.isTypeFour()) {
                    hintDescription = context.getString(R.string.permission_acquire_tip_auto_start_xiaomi, context.getString(R.string.app_name));
                } else if (RomTypeChecker.isTypeThree()) {
                    hintDescription = context.getString(R.string.permission_guide_hint_description_oppo_auto_start, context.getString(R.string.app_name));
                } else if (RomTypeChecker.isTypeTwo()) {
                    hintDescription = context.getString(R.string.permission_guide_hint_description_vivo_auto_start);
                } else {
                    // ROMs not matched above get an empty description rather than null.
                    hintDescription = "";
                }
                show = true;
                break;
            case "IGNORE_BATTERY_OPTIMIZATION_SETTINGS":
                iconRes = 1013;
                if (RomTypeChecker.isTypeThree()) {
                    hintDescription = context.getString(R.string.permission_guide_hint_description_oppo_run_on_background);
                } else if (RomTypeChecker.isTypeTwo()) {
                    hintDescription = context.getString(R.string.permission_guide_hint_description_vivo_run_on_background, context.getString(R.string.app_name));
                } else {
                    hintDescription = context.getString(R.string.permission_guide_hint_description_run_on_background, context.getString(R.string.app_name));
                }
                show = true;
                break;
            case "BACKGROUND_START_ACTIVITY":
                iconRes = 1011;
                if (RomTypeChecker.isTypeTwo()) {
                    hintDescription = context.getString(R.string.permission_guide_description_vivo_background_popup);
                } else {
                    hintDescription = context.getString(R.string.permission_acquire_tip_background_popup);
                }
                show = true;
                break;
            case "SHOW_ON_LOCK":
                iconRes = 1014;
                if (RomTypeChecker.isTypeTwo()) {
                    hintDescription = context.getString(R.string.permission_guide_description_vivo_show_on_lock);
                } else {
                    hintDescription = context.getString(R.string.permission_acquire_tip_show_on_lock);
                }
                show = true;
                break;
            default:
                break;
        }

        if (show) {
            showHintTip(context, hintDescription, iconRes);
        } else {
            if (activityIntent != null) {
                // NEW_TASK lets the activity start from a context that is not an Activity. If the
                // activity is already in the task, CLEAR_TOP with SINGLE_TOP clears what is above
                // it and delivers the intent to that instance instead of creating another.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(activityIntent);
            }
        }
    }

    /**
     * Releases the overlay and removes it from the window manager. The field is set to null only
     * after removal, and any exception is swallowed, leaving the field as it was.
     */
    public static void dismissHintTip() {
        if (hintTip == null) {
            return;
        }

        try {
            hintTip.release();
            WindowManager wm = (WindowManager) HSApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.removeViewImmediate(hintTip);
            }
            hintTip = null;
        } catch (Exception e) {
            // Do nothing
        }
    }


    private static void showHintTip(Context context, String hintDescription, int iconResId) {

        // Removing the previous overlay first keeps at most one hint view attached through
        // hintTip.
        dismissHintTip();

        final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.gravity = Gravity.BOTTOM;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the tip reach the windows behind it.
        windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        try {
            // With overlay permission, the tip is attached as a window and kept in hintTip, so its
            // close icon or the next call can remove it.
            if (OverlayUtils.canUseOverlay()) {
                hintTip = new AuthorityCenterHintTip(context, iconResId);
                hintTip.setDescription(hintDescription);
                WindowManager mWindowManager = (WindowManager) HSApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                if (mWindowManager != null) {
                    mWindowManager.addView(hintTip, windowParams);
                }
                View closeIcon = hintTip.findViewById(R.id.close_icon);
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuthorityCenterUtils.dismissHintTip();
                    }
                });
            } else {
                // Without overlay permission, the tip is shown as a toast view. This local
                // variable shadows the field, so the field is not set. The close icon is hidden
                // because the toast goes away on its own after LENGTH_LONG.
                AuthorityCenterHintTip hintTip = new AuthorityCenterHintTip(context, iconResId);
                hintTip.setDescription(hintDescription);
                View closeIcon = hintTip.findViewById(R.id.close_icon);
                closeIcon.setVisibility(View.GONE);

                Toast toast = new Toast(HSApplication.getContext());
                toast.setView(hintTip);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            DebugLogger.logWarn("AuthorityCenterUtils", "toast failed: " + e.toString());
            e.printStackTrace();
        }


    }

    /**
     * Writes the flag that getPermissionStatus falls back to; getPermissionStatus also calls this
     * itself for AUTO_START on the two ROM types it checks.
     */
    static void savePermissionState(String permissionName, boolean isAcquired) {
        PreferenceHelper.get(HSApplication.getContext(), "optimizer_authority_center").putBoolean(getPrefKeyForPermission(permissionName), isAcquired);
    }
}
