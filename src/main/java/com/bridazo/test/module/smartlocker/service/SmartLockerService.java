package com.bridazo.test.module.smartlocker.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.drabevik.max.core.AppEnv;
import com.drabevik.max.core.TaskRunner;
import com.drabevik.max.core.BatteryStateMonitor;
import com.drabevik.max.core.LockerPrefs;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.RemoteConfig2;
import com.drabevik.max.core.NetworkUtils3;
import com.drabevik.max.core.Launcher;
import com.drabevik.max.core.DefaultLauncher;
import com.drabevik.max.core.FeedEntry;
import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.Arrays;
import java.util.List;

public class SmartLockerService extends Service {
    public static final List<String> lockerActivityNames = Arrays.asList("com.bridazo.test.module.appprotect.lockscreen.LockAppActivity",
            "com.bridazo.test.module.smartlocker.locker.screen.SmartLockerActivity",
            "com.bridazo.test.module.smartlocker.locker.screen.SmartLockerFeedActivity",
            "com.bridazo.test.module.callassistant.callidlealert.CallIdleAlertActivity",
            "com.bridazo.test.module.callassistant.callidlealert.CallIdlePromoteActivity",
            "com.bridazo.test.module.jpush.GhostActivity"
    );

    public Launcher launcher;

    public Launcher defaultStrategy = new DefaultLauncher();
    public Launcher screenOffStrategy = (intent) -> onScreenOff(intent);
    public Launcher userPresentStrategy = (intent) -> onUserPresent(intent);

    public FeedEntry lockChecker;


    @Nullable
    public MediaPlayer bgmPlayer;
    @Nullable
    public NotificationChannel notificationChannel;

    public final IBinder binder = new LockerBinder();

    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String message = "onReceive: " + intent.getAction();
            if (!LockerPrefs.isLockerEnabled()) {
                return;
            }

            lockChecker = AppEnv.createLockChecker();
            lockChecker.prepare();

            // setLauncher
            if (DefaultLauncher.isDefaultLauncher()) {
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    LockerPrefs.recordScreenOff();
                }

                SmartLockerService.this.launcher = defaultStrategy;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                LockerPrefs.recordScreenOff();

                SmartLockerService.this.launcher = screenOffStrategy;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                SmartLockerService.this.launcher = userPresentStrategy;
            } else {
                return;
            }

            tryLaunchLocker();
        }
    };

    private void onScreenOff(Intent intent) {
        if (intent == null) {
            return;
        }

        boolean newOpenMethodEnabled = RemoteConfig2.getBoolean(true, "Application", "Modules", "SmartLock", "NewOpenMethod");
        if (newOpenMethodEnabled) {
            showLockerNotification();
        } else {
            startLockerActivity();
        }
    }

    private void onUserPresent(Intent intent) {
        if (intent == null) {
            return;
        }

        bringLockerToFront();
        startLockerActivity();
    }

    public final void startLockerActivity() {
        startActivity(buildLockerIntent());
    }

    public final void tryLaunchLocker() {
        if (launcher == null) {
            return;
        }

        if (!shouldShowLocker()) {
            return;
        }

        if (!lockChecker.isValid()) {
            return;
        }

        String lockerType = LockerPrefs.getLockerType(AppEnv.getContext());
        String os = Build.VERSION.RELEASE;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        AnalyticsLogger.logEvent("LockScreenPageChance", "Type", lockerType, "OSVersion", os, "Brand", brand, "Model", model);

        AnalyticsLogger.logEvent("SmartLockerPage_Should_Viewed", "DeviceInfo", model, "SystemVersion", os);
        AnalyticsLogger.logSimpleEvent("CablePage_News_Chance");
        launcher.launch(buildLockerIntent());
        LockerPrefs.recordLockerShown();
    }

    public final Intent buildLockerIntent() {
        Intent intent = new Intent(this, lockChecker.getActivityClass());
        intent.putExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", BatteryStateMonitor.getInstance().getBatteryPercent());
        intent.putExtra("EXTRA_START_TYPE", (BatteryStateMonitor.getInstance().isPluggedIn() ? 1 : 2));

        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION
        );

        return intent;
    }

    public final void playBgmInBackground() {
        TaskRunner.getInstance().getExecutor().execute(this::playBgm);
    }

    private void playBgm() {
        bgmPlayer = MediaPlayer.create(this, R.raw.smart_locker_service_bgm);
        if (bgmPlayer != null) {
            bgmPlayer.setLooping(true);
            bgmPlayer.start();
        }
    }

    public final void bringLockerToFront() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(100);

            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                String shortClassName = taskInfo.topActivity.getClassName();
                if (lockerActivityNames.contains(shortClassName)) {
                    String message = "find: " + shortClassName;

                    for (int i = 0; i < 3; i++) {
                        activityManager.moveTaskToFront(taskInfo.id, 0);
                    }
                }
            }
        } catch (SecurityException ex) {
            String message = "moveTaskToFront exception: " + ex.getMessage();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        playBgmInBackground();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(screenReceiver);

        if (bgmPlayer != null) {
            bgmPlayer.stop();
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    public final String getChannelId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationChannel != null) {
            return notificationChannel.getId();
        } else {
            return "SMART_LOCKER_CHANNEL_DEFAULT_ID";
        }
    }

    public final void registerScreenReceiver() {
        if (!LockerPrefs.isLockerEnabled()) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    public final void showLockerNotification() {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 101010101, buildLockerIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            pendingIntent.send();
        } catch (Exception ex) {
            String message = "pendingIntent.send() exception: " + ex.getMessage();
        }

        ensureNotificationChannel();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(this, getChannelId())
                .setSmallIcon(R.drawable.ic_app_watermark)
                .setFullScreenIntent(pendingIntent, true).build();

        String notificationTag = "SMART_LOCKER_NOTIFICATION_TAG";
        int notificationId = 123456;

        notificationManager.cancel(notificationTag, notificationId);
        notificationManager.notify(notificationTag, notificationId, notification);

        new Handler(Looper.getMainLooper()).postDelayed(
                () -> notificationManager.cancel(notificationTag, notificationId), 1000L);
    }

    public final void ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notificationChannel != null) {
            if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                notificationManager.deleteNotificationChannel(notificationChannel.getId());
                notificationChannel = null;
            }
        }

        String channelId = System.currentTimeMillis() + "";
        String name = getString(R.string.setting_smart_screen);

        // IMPORTANCE_HIGH
        int importance = 4;
        notificationChannel = new NotificationChannel(channelId, name, importance);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setShowBadge(false);
        notificationChannel.setSound(null, null);
        notificationChannel.setBypassDnd(true);

        notificationManager.createNotificationChannel(notificationChannel);
    }

    public final boolean shouldShowLocker() {
        if (!SettingProvider.isSmartLockerSettingOn(this)) {
            return false;
        }

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int callState = telephonyManager.getCallState();
        if (callState == TelephonyManager.CALL_STATE_RINGING || callState == TelephonyManager.CALL_STATE_OFFHOOK) {
            return false;
        }

        if (!NetworkUtils3.isNetworkAvailable(this)) {
            AnalyticsLogger.logEvent("CablePage_News", "news_nofill", "network_disconnected");
            return false;
        }

        if (LockerPrefs.isSuppressed()) {
            return false;
        }

        return true;
    }

    public class LockerBinder extends Binder {

    }
}
