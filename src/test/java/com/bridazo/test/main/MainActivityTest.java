package com.bridazo.test.main;

import com.bridazo.test.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bridazo.test.R;
import com.bridazo.test.main.home.view.HomeHeaderJunkView;
import com.bridazo.test.main.home.view.HomeHotToolView;
import com.bridazo.test.main.more.MoreHeaderBoostView;
import com.bridazo.test.main.more.MoreHeaderStorageView;
import com.bridazo.test.main.home.view.HomePrimaryToolItemView;
import com.bridazo.test.main.home.view.HomePrimaryToolView;
import com.bridazo.test.main.more.MoreFeatureView;
import com.bridazo.test.main.more.MoreNormalToolView;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.setting.SettingActivity;

import com.drabevik.max.core.JunkScanner;
import com.drabevik.max.core.RemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import com.bridazo.test.TestOptimizerApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class MainActivityTest {

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }

    private ActivityController<MainActivity> controller;

    /** Starts the main screen as the splash does. */
    private MainActivity start() {
        // The battery monitor is a process singleton: one an earlier test registered sits on that
        // test's Application, so this screen registers it anew (and unregisters it when closed).
        com.drabevik.max.core.BatteryStateMonitor.getInstance().registered = false;
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        return controller.get();
    }

    /** Lets a few frames pass (the choreographer is paused), so the screen is laid out. */
    private static void nextFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void homeShowsToolsAndMoreToolOpensItsFeature() {
        // Frames come only when the test lets time pass: the header's looping animations would
        // otherwise be run frame after frame forever.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = start();
        nextFrames();

        // Home tab: the six primary tools in their order, then the hot-tool cards.
        HomePrimaryToolView primary = find(activity.drawerLayout, HomePrimaryToolView.class).get(0);
        List<HomePrimaryToolItemView> items = find(primary, HomePrimaryToolItemView.class);
        assertEquals(6, items.size());
        assertEquals(activity.getString(R.string.main_function_cpu_title), items.get(0).getTitleView().getText().toString());
        assertEquals(activity.getString(R.string.main_hot_tools_app_manager_title), items.get(4).getTitleView().getText().toString());
        HomeHotToolView hotTools = find(activity.drawerLayout, HomeHotToolView.class).get(0);
        List<String> cardTitles = new ArrayList<>();
        for (TextView text : find(hotTools, TextView.class)) {
            cardTitles.add(text.getText().toString());
        }
        assertTrue(cardTitles.toString(), cardTitles.contains(activity.getString(R.string.main_hot_tools_app_manager_title)));

        // More tab: its tools are listed; a tap on App manager opens the app manager.
        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        pager.setCurrentItem(1);
        nextFrames();
        MoreFeatureView more = find(activity.drawerLayout, MoreFeatureView.class).get(0);
        MoreNormalToolView appManager = null;
        for (MoreNormalToolView tool : find(more, MoreNormalToolView.class)) {
            if ("AppManager".equals(tool.getModuleName())) {
                appManager = tool;
            }
        }
        assertNotNull(appManager);
        assertEquals(activity.getString(R.string.main_hot_tools_app_manager_title), appManager.titleView.getText().toString());
        appManager.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void moreHeadersShowStorageAndMemoryOfTheDevice() {
        // 3 of 4 GB of storage used: 75 %, the yellow (60-79 %) band.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1024 * 1024, 256 * 1024, 256 * 1024);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000L * 1024 * 1024;
        memory.availMem = 1000L * 1024 * 1024;
        ActivityManager am = (ActivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memory);
        ShadowChoreographer.setPaused(true);
        MainActivity activity = start();
        nextFrames();
        ((ViewPager) activity.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        nextFrames();

        MoreHeaderStorageView storage = find(activity.drawerLayout, MoreHeaderStorageView.class).get(0);
        assertEquals("75", storage.viewHolder.getPercentView().getText().toString());
        assertEquals(activity.getString(R.string.main_more_feature_storage_yellow), storage.viewHolder.getTitleView().getText().toString());
        MoreHeaderBoostView boost = find(activity.drawerLayout, MoreHeaderBoostView.class).get(0);
        assertEquals("75", boost.viewHolder.getPercentView().getText().toString());
    }

    @Test
    public void backTwiceWithTheExitAdsOnAndNoAdClosesTheMainScreen() throws Exception {
        // The exit ads switched on in the app's config; the ad stand-ins have none to show.
        RemoteConfig.getValue("Application");
        Field root = RemoteConfig.class.getDeclaredField("root");
        root.setAccessible(true);
        JSONObject modules = ((JSONObject) root.get(null)).getJSONObject("Application").getJSONObject("Modules");
        modules.put("ExitAd", new JSONObject().put("Enable", true));
        modules.put("ExitSplash", new JSONObject().put("Enable", true));
        ShadowChoreographer.setPaused(true);
        MainActivity activity = start();
        nextFrames();

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.tip_quit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The exit animation plays (its file loads off the main thread), then the screen closes.
        activity.onBackPressed();
        Await.until(Duration.ofMillis(100), activity::isFinishing);
    }

    /** What the tap opened: the screen's class name, or the settings action. */
    private static String opened(MainActivity activity) {
        nextFrames();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The main screen's own storage-permission request at its start is not a tool's.
        while (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        if (started == null) {
            return null;
        }
        return started.getComponent() != null ? started.getComponent().getShortClassName() : started.getAction();
    }

    @Test
    public void everyHomeAndMoreToolOpensItsFeature() {
        // No notification access yet: the organizer's entrances ask for it.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", "");
        ShadowChoreographer.setPaused(true);
        MainActivity activity = start();
        nextFrames();
        List<String> targets = new ArrayList<>();
        for (HomePrimaryToolItemView tool : find(activity.drawerLayout, HomePrimaryToolItemView.class)) {
            tool.performClick();
            targets.add(opened(activity));
        }
        assertEquals(Arrays.asList(".module.cpucooler.CpuScanActivity", ".module.batterysaver.BatterySaverScanActivity",
                ".module.memoryboost.normalboost.NormalBoostActivity", ".module.memoryboost.powerboost.PowerBoostScanActivity",
                ".module.appmanagement.AppManagerActivity", ".module.specificclean.wxclean.main.WeChatScanActivity"), targets);

        // Each hot-tool card opens its feature from its action button.
        targets.clear();
        HomeHotToolView hotTools = find(activity.drawerLayout, HomeHotToolView.class).get(0);
        for (int i = 0; i < hotTools.getChildCount(); i++) {
            hotTools.getChildAt(i).findViewById(R.id.actionButton).performClick();
            targets.add(opened(activity));
        }
        assertEquals(Arrays.asList(".module.junkclean.JunkScanResultActivity", ".module.memoryboost.powerboost.PowerBoostScanActivity",
                ".module.bigfiles.BigFilesHomeActivity", ".module.batterysaver.BatterySaverScanActivity",
                ".module.wifi.wifisafe.WifiSafeHomeActivity", ".module.appmanagement.AppManagerActivity",
                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), targets);

        // The More tab's tools, in the order of the tool list.
        ((ViewPager) activity.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        nextFrames();
        targets.clear();
        for (MoreNormalToolView tool : find(activity.drawerLayout, MoreNormalToolView.class)) {
            if (!tool.getModuleName().isEmpty()) {
                tool.performClick();
                targets.add(tool.getModuleName() + " " + opened(activity));
            }
        }
        assertEquals(Arrays.asList("WeChatCleaner .module.specificclean.wxclean.main.WeChatScanActivity",
                "ShortVideoClean .module.specificclean.shortvideo.view.ShortVideoScanActivity",
                "QQClean .module.specificclean.qqclean.view.QQCleanScanActivity",
                "CpuCooler .module.cpucooler.CpuScanActivity",
                "BatterySaver .module.batterysaver.BatterySaverScanActivity",
                "PowerBoost .module.memoryboost.powerboost.PowerBoostScanActivity",
                "WifiSafe .module.wifi.wifisafe.WifiSafeHomeActivity",
                "AppLock .module.appprotect.guide.GuideAppProtectedActivity",
                "NotificationOrganizer android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                "AppManager .module.appmanagement.AppManagerActivity",
                "PhotoClean .module.photomanager.PhotoManagerMainActivity"), targets);
    }

    /** The drawer slides as it is drawn, frame by frame. */
    private static void slideDrawer(MainActivity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerItemOpensItsScreenOnceTheDrawerHasClosed() {
        ShadowChoreographer.setPaused(true);
        MainActivity activity = start();
        nextFrames();
        activity.findViewById(R.id.sideBarMenuView).performClick();
        slideDrawer(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.LEFT));

        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the main screen started on its own (the launch flow) is not looked at here
        }

        // Settings opens only after the drawer has closed.
        activity.findViewById(R.id.settingsItem).performClick();
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        slideDrawer(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String junkHeaderTitle(MainActivity activity) {
        HomeHeaderJunkView header = find(activity.drawerLayout, HomeHeaderJunkView.class).get(0);
        return ((TextView) header.findViewById(R.id.headerTitleView)).getText().toString();
    }

    @Test
    public void junkHeaderCountsTheJunkOnStorageAndATapOpensTheClean() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JunkScanner.getInstance().getCleanResult().reset();
        File junk = new File(Environment.getExternalStorageDirectory(), "ads/banner.tmp");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[3072]);
        }
        ShadowChoreographer.setPaused(true);
        MainActivity activity = start();
        nextFrames();
        String expected = activity.getString(R.string.main_button_desc_junk_found, "3.0 KB");
        // The home scan paces itself over up to a minute.
        Await.until(Duration.ofMillis(500), () -> expected.equals(junkHeaderTitle(activity)));

        shadowOf(activity).clearNextStartedActivities();
        find(activity.drawerLayout, HomeHeaderJunkView.class).get(0).findViewById(R.id.headerButtonView).performClick();
        assertEquals(".module.junkclean.JunkScanResultActivity", opened(activity));
    }

    @Test
    public void junkHeaderAsksForStorageWithoutIt() {
        ShadowChoreographer.setPaused(true);
        MainActivity activity = start();
        nextFrames();
        assertEquals(activity.getString(R.string.permission_needed), junkHeaderTitle(activity));
    }
}
