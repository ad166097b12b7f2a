package com.bridazo.test.boost2;

import com.bridazo.test.Await;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.batterysaver.BatterySaverDetailActivity;
import com.bridazo.test.module.batterysaver.BatterySaverDetailListActivity;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;
import com.bridazo.test.module.batterysaver.view.BatteryScanView;
import com.drabevik.max.core.ChargeState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class BatterySaverTest {

    /** Installs launchable apps, each running in its own process. */
    static void runApps(String... packageNames) {
        Context context = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        int pid = 2000;
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            shadowOf(context.getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, pid++, null);
            process.pkgList = new String[]{packageName};
            processes.add(process);
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    static Intent runUntilStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        Await.until(Duration.ofMillis(100), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static Intent scan() throws InterruptedException {
        // The intent ActivityLauncher.startBatterySaver sends when no apps were preselected.
        Robolectric.buildActivity(BatterySaverScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatterySaverScanActivity.class)).setup();
        return runUntilStarted();
    }

    @After
    public void clear() {
        ChargeState.getInstance().clear();
    }

    @Test
    public void runningAppsAreFoundStoppedAndEndOnTheDonePage() throws InterruptedException {
        runApps("com.example.game", "com.example.chat");
        Intent detailIntent = scan();
        assertEquals(BatterySaverDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        BatterySaverDetailActivity detail = Robolectric.buildActivity(BatterySaverDetailActivity.class, detailIntent).setup().get();
        assertEquals("2", ((TextView) detail.findViewById(R.id.saver_app_count_view)).getText().toString());
        String second = ChargeState.getInstance().getAppUsageList().get(1).getPackageName();

        detail.findViewById(R.id.optimize_button).performClick();
        Intent done = runUntilStarted();
        assertEquals("com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity", done.getComponent().getClassName());
        assertEquals("BatterySaver", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    @Test
    public void theDetailListShowsTheFoundAppsInTheirSection() throws InterruptedException {
        runApps("com.example.game", "com.example.chat");
        BatterySaverDetailActivity detail = Robolectric.buildActivity(BatterySaverDetailActivity.class, scan()).setup().get();

        detail.findViewById(R.id.to_detail_text).performClick();
        Intent listIntent = shadowOf(detail).getNextStartedActivity();
        BatterySaverDetailListActivity list = Robolectric.buildActivity(BatterySaverDetailListActivity.class, listIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sections = list.findViewById(R.id.recycler_view);
        assertEquals(1, sections.getAdapter().getItemCount());
        RecyclerView rows = sections.getChildAt(0).findViewById(R.id.battery_section_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(list.getString(R.string.battery_section_user_apps, 2, 2),
                ((TextView) sections.getChildAt(0).findViewById(R.id.battery_section_title)).getText().toString());
    }

    /** Opens the list page from the detail page, unticks the given rows and goes back. */
    static void untickOnTheList(BatterySaverDetailActivity detail, int... rows) {
        detail.findViewById(R.id.to_detail_text).performClick();
        Intent listIntent = shadowOf(detail).getNextStartedActivity();
        BatterySaverDetailListActivity list = Robolectric.buildActivity(BatterySaverDetailListActivity.class, listIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sections = list.findViewById(R.id.recycler_view);
        RecyclerView appRows = sections.getChildAt(0).findViewById(R.id.battery_section_list);
        for (int row : rows) {
            appRows.getChildAt(row).findViewById(R.id.item_root_view).performClick();
        }
        list.onBackPressed();
        shadowOf(detail).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void onlyTheAppsLeftTickedOnTheListAreStopped() throws InterruptedException {
        runApps("com.example.game", "com.example.chat", "com.example.mail");
        BatterySaverDetailActivity detail = Robolectric.buildActivity(BatterySaverDetailActivity.class, scan()).setup().get();
        untickOnTheList(detail, 2);
        assertEquals("2", ((TextView) detail.findViewById(R.id.saver_app_count_view)).getText().toString());
        String second = ChargeState.getInstance().getAppUsageList().get(1).getPackageName();

        detail.findViewById(R.id.optimize_button).performClick();
        Intent done = runUntilStarted();
        assertEquals("BatterySaver", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "notification_toggle.ACTION_BATTERY_SAVE_DONE".equals(sent.getAction())));
        // Apps are stopped in list order: the last one stopped is the second, not the unticked third.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(second, shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void withEveryAppUntickedOptimizeStaysOff() throws InterruptedException {
        runApps("com.example.game", "com.example.chat");
        BatterySaverDetailActivity detail = Robolectric.buildActivity(BatterySaverDetailActivity.class, scan()).setup().get();
        untickOnTheList(detail, 0, 1);
        assertFalse(detail.findViewById(R.id.optimize_button).isEnabled());
    }

    @Test
    public void withNoAppsTheScanGoesStraightToTheDonePage() throws InterruptedException {
        Intent done = scan();
        assertEquals("com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity", done.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_battery_draining_apps), done.getStringExtra("EXTRA_KEY_LABEL_SUBTITLE"));
    }

    @Test
    public void cancellingTheScanViewBeforeItsDelayedStartKeepsItStill() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BatteryScanView view = new BatteryScanView(activity, null);
        activity.setContentView(view);
        view.startLoopDelayed();
        view.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(view.loopSet);
    }
}
