package com.drabevik.max.core;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.lockscreen.LockAppView;
import com.tormerio.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app lock at work: it watches which app comes to the foreground (usage events, checked every
 * second) and covers a locked app with the unlock screen ({@link LockAppView}) in an overlay
 * window. A right password unlocks that app until it is relocked: after the screen goes off (relock
 * mode 1), or once another app comes to the front (mode 2), and not before the unlock duration the
 * user chose on the lock screen has passed.
 */
public class AppLockManager implements LockAppView.UnlockListener {

    public static final int STATE_IDLE = 800;
    public static final int LOCK_MODE_DISGUISE = 801;
    public static final int STATE_LOCKED = 803;
    private static final long POLL_INTERVAL = 1000L;

    private static AppLockManager instance;

    private Handler handler;
    private final Map<String, Long> unlockedUntil = new HashMap<>();
    private String foregroundPackage;
    private String lockedPackageName;
    private String previousLockedPackage;
    private LockAppView lockView;
    private Runnable pendingOnUnlock;
    private boolean started;
    private int state = STATE_IDLE;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            applyScreenOffRelock();
        }
    };

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    private static Context context() {
        return HSApplication.getContext();
    }

    /** Starts watching the foreground app (once the lock is set). */
    public void start() {
        if (started || !AppLockProvider.isAppLockEnabled()) {
            return;
        }
        started = true;
        handler = new Handler(Looper.getMainLooper());
        context().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        handler.post(poll);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacks(poll);
        try {
            context().unregisterReceiver(screenOffReceiver);
        } catch (RuntimeException ignored) {
        }
        hideLockView();
    }

    /** The app now in front, from the usage events of the last minute; null when unknown. */
    static String queryForegroundPackage() {
        UsageStatsManager usm = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - 60 * 1000L, now);
        String top = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        return top;
    }

    /** Checks the app in front and locks it when it is locked and not unlocked for now. */
    public void checkForeground() {
        String top = queryForegroundPackage();
        if (TextUtils.isEmpty(top) || TextUtils.equals(top, foregroundPackage)) {
            return;
        }
        String previous = foregroundPackage;
        foregroundPackage = top;
        // Relock mode 2: leaving an unlocked app relocks it (unless its unlock duration still runs).
        if (previous != null && AppLockProvider.getRelockMode() == 2) {
            Long until = unlockedUntil.get(previous);
            if (until != null && until <= System.currentTimeMillis()) {
                unlockedUntil.remove(previous);
            }
        }
        if (top.equals(context().getPackageName())) {
            hideLockView();
            return;
        }
        if (shouldLock(top)) {
            showLockView(top);
        } else if (state == STATE_LOCKED) {
            hideLockView();
        }
    }

    boolean shouldLock(String packageName) {
        if (!AppLockProvider.isAppLocked(packageName) || AppLockProvider.isSkipped(packageName)) {
            return false;
        }
        Long until = unlockedUntil.get(packageName);
        if (until == null) {
            return true;
        }
        if (AppLockProvider.getLockDuration(packageName) > 0 && until <= System.currentTimeMillis()) {
            unlockedUntil.remove(packageName);
            return true;
        }
        return false;
    }

    private void showLockView(String packageName) {
        pendingOnUnlock = null;
        previousLockedPackage = lockedPackageName;
        lockedPackageName = packageName;
        if (lockView == null) {
            lockView = (LockAppView) LayoutInflater.from(context()).inflate(R.layout.layout_lock_app_view, null);
            lockView.setOnUnlockSuccessListener(this);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            try {
                ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).addView(lockView, params);
            } catch (RuntimeException e) {
                // No overlay permission: the app stays uncovered.
                lockView = null;
                return;
            }
        }
        state = STATE_LOCKED;
        lockView.onShown();
    }

    private void hideLockView() {
        state = STATE_IDLE;
        if (lockView != null) {
            lockView.onLockViewHidden();
            try {
                ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).removeView(lockView);
            } catch (RuntimeException ignored) {
            }
            lockView = null;
        }
    }

    /** Relock mode 1: the screen went off, so every app whose unlock duration has passed is locked again. */
    public void applyScreenOffRelock() {
        if (AppLockProvider.getRelockMode() == 1) {
            long now = System.currentTimeMillis();
            Iterator<Long> it = unlockedUntil.values().iterator();
            while (it.hasNext()) {
                if (it.next() <= now) {
                    it.remove();
                }
            }
        }
    }

    public void clearTempUnlockState() {
        unlockedUntil.clear();
    }

    public int getState() {
        return state;
    }

    /** 803: the unlock screen; 801 would be the disguise cover, which this lock does not use. */
    public int getLockMode() {
        return STATE_LOCKED;
    }

    public boolean isLocked() {
        return state == STATE_LOCKED;
    }

    public String getPackageName() {
        return lockedPackageName;
    }

    public String getLockedPackageName() {
        return lockedPackageName;
    }

    public String getAppName() {
        return AppConfigProvider.getInstance().getAppName(lockedPackageName);
    }

    public String getAppLabel() {
        return getAppName();
    }

    /** Whether the locked app differs from the one locked before. */
    public boolean hasPackageChanged() {
        return !TextUtils.equals(previousLockedPackage, lockedPackageName);
    }

    public int getThemeColor() {
        return context().getResources().getColor(R.color.app_lock_pattern_view_normal_color);
    }

    /** The locked app stays unlocked for the duration chosen on the lock screen (0 = until relock). */
    public void onAppUnlocked(String packageName) {
        long duration = AppLockProvider.getLockDuration(packageName);
        unlockedUntil.put(packageName, System.currentTimeMillis() + duration);
        hideLockView();
    }

    @Override
    public void onPackageUnlocked(String packageName) {
        Runnable action = pendingOnUnlock;
        pendingOnUnlock = null;
        onAppUnlocked(packageName);
        if (action != null) {
            action.run();
        }
    }

    @Override
    public void onAppUnlocked() {
        if (lockedPackageName != null) {
            onAppUnlocked(lockedPackageName);
        }
    }

    /** A lock-screen menu action waits for the right password; covering an app anew drops it. */
    @Override
    public void runOnUnlock(Runnable r) {
        pendingOnUnlock = r;
    }

    @Override
    public void onPackageChanged(String packageName) {
        previousLockedPackage = packageName;
    }
}
