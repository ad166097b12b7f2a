/*
 * Tracks whether the user is actively using the phone by turning screen, unlock and
 * charging-screen broadcasts into present or absent events for registered listeners, and keeps a
 * running total of today's screen-on time. One lazily created instance registers a receiver whose
 * callbacks run on a background looper thread, each handled under a lock on the instance. It
 * updates the volatile state and posts listener calls to the main thread only when that state
 * changes. A charging screen closing while the device is locked or the screen is off leaves a
 * pending flag that lets a later screen-on or unlock report presence even if the lock screen is
 * showing.
 */
package com.bridazo.test.module.userpresent;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.DebugLogger;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.ScreenOnTimeUtils;
import com.drabevik.max.core.ScreenUtils;
import com.drabevik.max.core.TimeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the user is interacting with the phone
 */
public class UserPresentMonitor {

    /**
     * Set when the charging screen closes while the keyguard is locked or the screen is off. It
     * lets the next screen-on or unlock count as presence even though the lock screen is showing,
     * and both notify methods clear it.
     */
    private boolean userPresentPending = false;

    /**
     * Latest destroy flag from the charging screen's close broadcast; it is handed to listeners
     * with the next presence event and reset to true by both notify methods.
     */
    private boolean smartLockerNormalDestroy = true;

    // state : -1 = unknown, 0 = absent, 1 = present
    private volatile int state = -1;
    /**
     * Copy-on-write, so the dispatch loops iterate a snapshot; the synchronized blocks around it
     * make the contains-then-add check in addListener atomic.
     */
    private final List<UserPresentListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Handler on the main looper; every listener callback is posted through it, so listeners run
     * on the main thread.
     */
    private Handler mainHandler;

    private static volatile UserPresentMonitor instance;

    /**
     * Double-checked locking on the volatile field, so only one instance, and therefore one
     * receiver, is created even when several threads make the first call at once.
     */
    public static UserPresentMonitor getInstance() {
        if (null == instance) {
            synchronized (UserPresentMonitor.class) {
                if (null == instance) {
                    instance = new UserPresentMonitor();
                }
            }
        }

        return instance;
    }

    private UserPresentMonitor() {
        // A dedicated looper thread receives the broadcasts, keeping the screen-time bookkeeping
        // below off the main thread.
        HandlerThread thread = new HandlerThread("UPM thread");
        thread.start();
        Handler serialHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Custom actions the code treats as the charging screen being created and destroyed.
        intentFilter.addAction("ACTION_CHARGING_SCREEN_ON_CREATE");
        intentFilter.addAction("ACTION_CHARGING_SCREEN_ON_DESTROY");
        BroadcastReceiver screenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Locks the monitor so the pending flag, destroy flag and state change as one step
                // per broadcast.
                synchronized (UserPresentMonitor.this) {
                    String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    // Maps each action to a local code for the second switch; an unrecognised
                    // action keeps -1 and falls through to default.
                    int civState = -1;
                    switch (action) {
                        case Intent.ACTION_SCREEN_ON:
                            civState = 0;
                            break;
                        case Intent.ACTION_SCREEN_OFF:
                            civState = 1;
                            break;
                        case Intent.ACTION_USER_PRESENT:
                            civState = 2;
                            break;
                        case "ACTION_CHARGING_SCREEN_ON_CREATE":
                            civState = 3;
                            break;
                        case "ACTION_CHARGING_SCREEN_ON_DESTROY":
                            civState = 4;
                            break;
                        default:
                            break;
                    }

                    switch (civState) {
                        case 0:
                            // Screen-on counts as presence only without a keyguard, and only if
                            // the lock screen is not showing or a charging-screen close left
                            // presence pending.
                            if ((userPresentPending || !ScreenOnTimeUtils.isLockScreenShowing(HSApplication.getContext()))
                                    && !isKeyguardLocked()) {
                                // notify first, then set value
                                notifyUserPresent();
                            }
                            long timeMills = System.currentTimeMillis();
                            // If the stored screen-on time is from an earlier day, today's total
                            // restarts at 0 before the new start time is stored.
                            if (!TimeUtils.isToday(ScreenOnTimeUtils.getScreenOnTime(HSApplication.getContext()))) {
                                ScreenOnTimeUtils.setTodayScreenOnDuration(HSApplication.getContext(), 0);
                            }
                            ScreenOnTimeUtils.setScreenOnTime(HSApplication.getContext(), timeMills);
                            AnalyticsLogger.logEvent("PhoneScreen_On", true);
                            break;

                        case 1:
                            // A stored start time of 0 means none was recorded, so nothing is
                            // added; absence is still reported below.
                            long createTimeMills = ScreenOnTimeUtils.getScreenOnTime(HSApplication.getContext());
                            if (createTimeMills != 0) {
                                long nowCostTimeMills = System.currentTimeMillis() - createTimeMills;
                                long lastTimerStopMills = ScreenOnTimeUtils.getTodayScreenOnDuration(HSApplication.getContext());
                                // Adds this on-period to what was stored earlier, e.g. 10 minutes
                                // on plus 30 stored gives 40 minutes.
                                long totalCostTimeMills = nowCostTimeMills + lastTimerStopMills;

                                if (TimeUtils.isToday(createTimeMills)) {
                                    ScreenOnTimeUtils.setTodayScreenOnDuration(HSApplication.getContext(), totalCostTimeMills);
                                } else {
                                    // When isToday rejects the start time, only the time since
                                    // midnight is counted, at minute precision: on at 23:50 and
                                    // off at 00:30 stores 0*3600000 + 30*60000 = 1800000 ms. The
                                    // int product peaks at 23*3600000 + 59*60000 = 86340000, which
                                    // fits in an int.
                                    if (nowCostTimeMills > 0) {
                                        Calendar calendarNow = Calendar.getInstance();
                                        calendarNow.setTimeInMillis(System.currentTimeMillis());
                                        int minuteNow = calendarNow.get(Calendar.MINUTE);
                                        int hourNow = calendarNow.get(Calendar.HOUR_OF_DAY);
                                        long realTotalCostMills = hourNow * 60 * 60 * 1000 + minuteNow * 60 * 1000;
                                        ScreenOnTimeUtils.setTodayScreenOnDuration(HSApplication.getContext(), realTotalCostMills);
                                    } else {
                                        // A start time not earlier than now leaves nothing to
                                        // count, so today's total is set to 0.
                                        ScreenOnTimeUtils.setTodayScreenOnDuration(HSApplication.getContext(), 0);
                                    }
                                }
                            }
                            notifyUserAbsent();
                            break;
                        case 2:
                            // Unlock counts as presence only while the screen is on, under the
                            // same lock-screen-or-pending rule as screen-on.
                            if ((userPresentPending || !ScreenOnTimeUtils.isLockScreenShowing(HSApplication.getContext()))
                                    && ScreenUtils.isScreenOn()) {
                                notifyUserPresent();
                            }
                            break;
                        case 3:
                            // The charging screen appearing marks the user as absent.
                            notifyUserAbsent();
                            break;
                        case 4:
                            // The extra defaults to true when missing. It is stored before
                            // notifyUserPresent runs so that call can hand it to listeners.
                            smartLockerNormalDestroy = intent.getBooleanExtra("EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL", true);
                            if (!isKeyguardLocked() && ScreenUtils.isScreenOn()) {
                                notifyUserPresent();
                            } else {
                                // Keyguard still locked or screen off: presence is deferred until
                                // a later screen-on or unlock finds the pending flag set.
                                userPresentPending = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // Passing serialHandler makes onReceive run on the background thread instead of the main
        // thread.
        HSApplication.getContext().registerReceiver(screenReceiver, intentFilter, null, serialHandler);
    }

    /**
     * Reports the last notified state; while state is still -1 it falls back to a live check of
     * the keyguard and the screen.
     */
    boolean isUserPresentState() {
        switch (state) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return !isKeyguardLocked() && ScreenUtils.isScreenOn();
        }
    }

    /**
     * Null and already-registered listeners are ignored, so each listener gets at most one call
     * per event.
     */
    public void addListener(UserPresentListener userPresentListener) {
        synchronized (listeners) {
            if (userPresentListener != null && !listeners.contains(userPresentListener)) {
                listeners.add(userPresentListener);
            }
        }
    }

    public void removeListener(UserPresentListener userPresentListener) {
        synchronized (listeners) {
            if (userPresentListener != null) {
                listeners.remove(userPresentListener);
            }
        }
    }

    /**
     * Runs on the main thread via mainHandler while holding the listeners lock, so an add or
     * remove from another thread waits until every listener has been called.
     */
    private void dispatchUserPresent(boolean normalDestroy) {
        synchronized (listeners) {
            for (UserPresentListener listener : listeners) {
                listener.onUserPresent(normalDestroy);
            }
        }
    }

    /**
     * Posts to listeners only on a change into the present state, so repeated triggers yield one
     * event; the pending and destroy flags are reset either way.
     */
    private void notifyUserPresent() {
        if (state != 1) {
            DebugLogger.i("UserPresentMonitor", "notifyUserPresent, smartLockerNormalDestroy = " + smartLockerNormalDestroy);
            // Listeners run later on the main thread, by which time state is already 1; they get
            // the charging screen's flag as it is now, before it is reset below.
            final boolean normalDestroy = smartLockerNormalDestroy;
            mainHandler.post(() -> dispatchUserPresent(normalDestroy));
            state = 1;
        }
        userPresentPending = false;
        smartLockerNormalDestroy = true;
    }

    private void dispatchUserAbsent() {
        synchronized (listeners) {
            for (UserPresentListener listener : listeners) {
                listener.onUserAbsent();
            }
        }
    }

    /**
     * Counterpart of notifyUserPresent for the absent state: one posted event per change, and the
     * flags are reset on every call.
     */
    private void notifyUserAbsent() {
        if (state != 0) {
            DebugLogger.i("UserPresentMonitor", "notifyUserAbsent");
            mainHandler.post(this::dispatchUserAbsent);
            state = 0;
        }
        userPresentPending = false;
        smartLockerNormalDestroy = true;
    }

    /**
     * Treats the keyguard as unlocked when the service is unavailable or the query throws.
     */
    private static boolean isKeyguardLocked() {
        boolean isLocked = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) HSApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
                isLocked = true;
            }
            return isLocked;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface UserState {
    }

    /**
     * Callbacks arrive on the main thread; normalDestroy carries the flag from a charging-screen
     * close since the last notify, and true otherwise.
     */
    public interface UserPresentListener {
        void onUserAbsent();

        void onUserPresent(boolean normalDestroy);
    }
}
