/*
 * Static entry points that open feature screens from an Activity, often after cancelling that
 * feature's posted notifications by id. Several launchers pick a target from the feature's current
 * state: a main screen or a guide or promotion screen, or a done page when the work is already
 * finished. Most launches add CLEAR_TOP and SINGLE_TOP, so an existing instance of the target is
 * brought forward instead of a second copy being stacked. Some methods are plain aliases that
 * forward to another launcher.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppInfo;
import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.batterysaver.BatterySaverDetailActivity;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;
import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.bridazo.test.module.junkclean.JunkResultActivity;
import com.bridazo.test.module.junkclean.JunkScanResultActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.smartmanager.SmartManagerActivity;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;
import com.bridazo.test.module.smartmanager.recommendrule.SmartManagerPromoteActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityLauncher {

    public static void startAppManager(Activity context) {
        context.startActivity(new Intent(context, AppManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void startSmartManager(Activity context) {
        // An enabled smart manager opens its main screen; otherwise the promotion screen is opened
        // in its place.
        Intent startIntent = SmartManagerProvider.isEnabled(context) ? new Intent(context, SmartManagerActivity.class) :
                new Intent(context, SmartManagerPromoteActivity.class);
        context.startActivity(startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void startMemoryBoost(Activity context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(803018);
        nm.cancel(803020);
        nm.cancel(803019);
        // When a boost has already happened, the done page is shown instead of starting a new
        // boost. The extra tells the boost screen it was opened from another module.
        if (!NormalBoostProvider.isBoosted()) {
            Intent memoryBoostIntent = new Intent(context, NormalBoostActivity.class);
            memoryBoostIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            memoryBoostIntent.putExtra("EXTRA_KEY_FROM_OTHER_MODULE", true);
            context.startActivity(memoryBoostIntent);
        } else {
            ClickTracker.openDonePage(context, "MemoryBoost", context.getString(R.string.memory_name), context.getString(R.string.memory_optimized), "");
        }
    }

    public static void openCleanup(Activity context) {
        CleanerUtils.cancelNotification();
        CleanerUtils.openScanActivity(context);
    }
    public static void startAppLock(Activity context) {
        // When app lock is off, the guide screen opens with source type "SideBar"; unlike most
        // launchers, no task flags are added here.
        Intent startIntent = AppLockProvider.isAppLockEnabled() ? new Intent(context, AppLockHomeActivity.class) :
                new Intent(context, GuideAppProtectedActivity.class).putExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE", "SideBar");
        context.startActivity(startIntent);
    }

    public static void startBatterySaver(Activity context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(803023);
        nm.cancel(803022);
        // Package names passed to the calling activity decide the route. A null or empty list
        // opens the scan screen, and a non-empty list skips the scan and opens the detail screen
        // with those apps preselected.
        Intent intent = context.getIntent();
        ArrayList<String> selectPackageList = null;
        if (intent != null) {
            selectPackageList = intent.getStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST");
        }

        Intent startIntent;
        if (selectPackageList == null || selectPackageList.isEmpty()) {
            startIntent = new Intent(context, BatterySaverScanActivity.class);
        } else {
            List<HSAppUsageInfo> selectedList = new ArrayList<>();
            for (String packageName : selectPackageList) {
                HSAppUsageInfo hsAppUsageInfo = new HSAppUsageInfo();
                hsAppUsageInfo.setPackageName(packageName);
                selectedList.add(hsAppUsageInfo);
            }
            // Each package name becomes an HSAppUsageInfo holding only the name, and the list is
            // saved through ChargeState before the detail screen starts.
            ChargeState.getInstance().saveSelection(selectedList);
            startIntent = new Intent(context, BatterySaverDetailActivity.class);
            startIntent.putExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST", selectPackageList);
            // The extras are removed from the caller's own intent, so a later call on the same
            // activity finds no list and falls back to the scan screen. The intent is non-null
            // here because the list could only be read from it.
            intent.removeExtra("INTENT_EXTRA_BATTERY_CLEAN_SAVE_ABLE_TIME");
            intent.removeExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST");
        }
        context.startActivity(startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * The CPU jump of the external router opens the CPU cooler.
     */
    public static void startCpuCooler(Activity context) {
        // Alias: the CPU entry point opens the same phone cooler as startPhoneCooler.
        startPhoneCooler(context);
    }

    public static void startCpuActivity(Activity context) {
        startPhoneCooler(context);
    }

    public static void startPhotoManager(Activity context) {
        ((NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803029);
        PhotoManagerController.getInstance().openPhotoManager(context);

    }

    public static void startJunkClean(Activity context) {
        // StatsLogger.useScanResultPage picks between the scan-result screen and the intent built
        // by ColorHelper.
        Intent startIntent = StatsLogger.useScanResultPage() ? new Intent(context, JunkScanResultActivity.class) : ColorHelper.createJunkCleanIntent(context);
        context.startActivity(startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void startPhoneCooler(Activity context) {
        ((NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803011);
        CpuCoolerHelper.openCpuCooler(context);

    }

    /**
     * Without permission, or when no clean is valid this session and no scan has finished, this
     * falls back to startJunkClean. A clean already valid in this session, or a finished scan with
     * zero junk, shows the done page. Otherwise the result screen opens.
     */
    public static void openJunkResult(Activity context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(803009);
        nm.cancel(803008);
        nm.cancel(803007);

        if (PermissionUtils.isGranted(context)) {
            if (JunkCleanStore.isCleanValidInCurrentSession()) {
                ClickTracker.openDonePage(
                        context, "JunkClean", DimensionUtils.getString(R.string.clean_uppercase), DimensionUtils.getString(R.string.optimized), "");
            } else if (JunkScanner.getInstance().getCleanResult().isFinished()) {
                if (JunkScanner.getInstance().getCleanResult().getJunkSize() == 0) {
                    ClickTracker.openDonePage(context, "JunkClean", DimensionUtils.getString(R.string.clean_uppercase), DimensionUtils.getString(R.string.optimized), "");
                } else {
                    // prepareResult runs before either result screen starts. The scan-result
                    // screen is told through INTENT_EXTRA_ENTER_RESULT to open straight on its
                    // results.
                    JunkCleanManager.getInstance().prepareResult();
                    Intent startIntent;
                    if (StatsLogger.useScanResultPage()) {
                        startIntent = new Intent(context, JunkScanResultActivity.class);
                        startIntent.putExtra("INTENT_EXTRA_ENTER_RESULT", true);
                    } else {
                        startIntent = new Intent(context, JunkResultActivity.class);
                    }
                    context.startActivity(startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            } else {
                startJunkClean(context);
            }
        } else {
            startJunkClean(context);
        }
    }

    public static void startBigFiles(Activity context) {
        ((NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803030);
        context.startActivity(new Intent(context, BigFilesHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void startDuplicatePhotos(Activity context) {
        startPhotoManager(context);
    }

    public static void startWeChatClean(Activity context) {
        openCleanup(context);
    }

    public static void startDonePage(Activity context, Intent intent) {
        showDonePage(context, intent);
    }

    public static void showDonePage(Activity context, Intent intent) {
        // The module name and toolbar title are read as strings, and the label title and subtitle
        // as CharSequence extras. A missing extra is passed on as null.
        ClickTracker.openDonePage(context, intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME"),
                intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE"),
                intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE"),
                intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE"));
    }

}
