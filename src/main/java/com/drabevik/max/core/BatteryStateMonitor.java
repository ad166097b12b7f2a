/*
 * Keeps a single snapshot of the device battery and turns each ACTION_BATTERY_CHANGED broadcast
 * into level, percent, plug type and temperature, plus a derived ChargeState. When a field
 * changes, onBatteryChanged posts callbacks to each registered listener on the Handler stored for
 * it. When the battery is full and plugged in, a one-second tick loop on the internal handler adds
 * time to chargeElapsedMs, and after ten minutes the state moves from trickle to full. Progress is
 * saved through BatteryStats so it survives a restart. register() must be called before any
 * reading arrives, and unregister() clears the saved progress and stops the ticks.
 */
package com.drabevik.max.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.concurrent.ConcurrentHashMap;

public class BatteryStateMonitor {
    /**
     * Created lazily by getInstance; the listener defaults also reach the monitor through
     * getInstance.
     */
    public static BatteryStateMonitor instance = null;
    public boolean registered;
    /**
     * Marks that the below-full reset has already happened. Repeated readings below full then
     * clear the saved trickle progress only once, until the battery reaches full again.
     */
    public boolean resetPending;
    /**
     * Stays -1 until a broadcast carries a valid level and scale. getChargeState reports
     * STATE_UNKNOWN for anything outside 0 to 100.
     */
    public int batteryPercent = -1;
    public int batteryLevel = -1;
    public int batteryScale = -1;
    /**
     * Wall-clock time of the last tick base point, where 0 means no base point is set.
     * onBatteryChanged treats 0 as a sign that the tick loop needs starting.
     */
    public long lastUpdateTime;
    /**
     * Time in milliseconds credited to the trickle phase. Once it reaches 600000 (ten minutes),
     * getChargeState returns FULL instead of TRICKLE.
     */
    public long chargeElapsedMs;
    public float temperature = -1;
    public PlugType plugType = PlugType.UNKNOWN;
    /**
     * Maps each listener to the Handler its callbacks are posted on, so every listener is called
     * on its own thread.
     */
    public ConcurrentHashMap<BatteryListener, Handler> listeners = new ConcurrentHashMap<>();

    private static final int MSG_TICK = 102;
    
    public enum ChargeState {
        STATE_UNKNOWN,
        STATE_DISCHARGING,
        STATE_CHARGING_SPEED,
        STATE_CHARGING_CONTINUOUS,
        STATE_CHARGING_TRICKLE,
        STATE_CHARGING_FULL,
    }
    public enum PlugType {
        /**
         * The values match the bits of BatteryManager's EXTRA_PLUGGED (AC 1, USB 2, wireless 4),
         * and ANY is 7. fromValue needs an exact match, so an unplugged value of 0 and a
         * combination such as 3 both map to UNKNOWN.
         */
        USB(2), AC(1), WIRELESS(4), ANY(USB.value | AC.value | WIRELESS.value), UNKNOWN(-1);
        public int value;
        PlugType(int value) {
            this.value = value;
        }
        public static PlugType fromValue(int val) {
            for (PlugType type : values()) {
                if (type.value == val) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public static synchronized BatteryStateMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryStateMonitor();
        }
        return instance;
    }

    /**
     * Restores the saved trickle progress, so a new instance continues counting where the last one
     * stopped.
     */
    public BatteryStateMonitor() {
        lastUpdateTime = BatteryStats.getLastUpdateTime();
        chargeElapsedMs = BatteryStats.getChargeElapsedMs();
    }

    /**
     * Uses the Looper of the thread that first creates the monitor. Removing pending ticks before
     * each repost keeps at most one tick queued. The loop stops itself as soon as the state is no
     * longer TRICKLE.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                handler.removeMessages(MSG_TICK);
                ChargeState state = getChargeState();
                if (state == ChargeState.STATE_CHARGING_TRICKLE) {
                    onTick();
                    handler.sendEmptyMessageDelayed(MSG_TICK,1000);
                }
            }
        }
    };

    /**
     * Does nothing unless batteryLevel equals batteryScale. If lastUpdateTime was 0, it only
     * records a base time. Otherwise it advances the trickle count.
     */
    public final void onTick() {
        if (batteryLevel != batteryScale) {
            return;
        }
        final long previousTime = lastUpdateTime;
        lastUpdateTime = System.currentTimeMillis();
        if (previousTime != 0) {
            ChargeState prevState = getChargeState();
            int prevTime = getEstimatedMinutes();
            // Each tick credits exactly 1000 ms, whatever wall-clock time actually passed. For
            // example, a tick at 599000 brings the total to 600000, which turns TRICKLE into FULL.
            final long nowElapsedMs = chargeElapsedMs + 1000;
            // update the state;
            chargeElapsedMs = nowElapsedMs;
            ChargeState newState = getChargeState();
            int newTime = getEstimatedMinutes();
            // On the move to full, elapsed time is clamped to exactly ten minutes and saved.
            // Listeners then get the state change and a remaining time of 0.
            if (prevState == ChargeState.STATE_CHARGING_TRICKLE && newState == ChargeState.STATE_CHARGING_FULL) {
                long chainWorkingDurationMs = 10 * 60 * 1000;
                chargeElapsedMs = chainWorkingDurationMs;
                BatteryStats.saveChargeElapsedMs(chainWorkingDurationMs);
                // set the saved points.
                BatteryStats.saveLastUpdateTime(lastUpdateTime);
                notifyStateChanged(prevState, newState);
                notifyRemainingTime(0);
            } else {
                // Progress is saved only when the rounded-up estimate changes, so roughly once a
                // minute. For example, 61000 ms leaves 539 s, shown as 9 minutes, and 120000 ms
                // leaves 480 s, which drops it to 8.
                if (prevTime != newTime) {
                    // report current point.
                    BatteryStats.saveChargeElapsedMs(nowElapsedMs);
                    BatteryStats.saveLastUpdateTime(lastUpdateTime);
                    notifyRemainingTime(newTime);
                }
            }
        } else {
            // establish a base point
            BatteryStats.saveLastUpdateTime(lastUpdateTime);
        }
    }

    public boolean isPluggedIn() {
        // Unplugged readings arrive as 0, which fromValue maps to UNKNOWN, so they count as not
        // plugged.
        return plugType != PlugType.UNKNOWN;
    }
    
    /** The charge screens name the same moments onBatteryLevelChanged, onChargeStateChanged, ... */
    public interface BatteryListener {
        /**
         * The two-argument callbacks pass on to the simpler ones by default. The temperature is
         * truncated, so 31.7 becomes 31. onLevelChanged reads the percent from the singleton when
         * the callback runs, not when it was posted.
         */
        default void onTemperatureChanged(float oldTemp, float newTemp) {
            onTemperatureChanged((int) newTemp);
        }
        default void onStateChanged(ChargeState prevState, ChargeState newState) {
            onChargeStateChanged(prevState, newState);
        }
        default void onLevelChanged(int prevLevel, int newLevel) {
            onBatteryLevelChanged(newLevel, getInstance().getBatteryPercent());
        }
        default void onRemainingTimeChanged(int minutes) {
        }
        default void onTemperatureChanged(int temperature) {
        }
        default void onChargeStateChanged(ChargeState oldState, ChargeState newState) {
        }
        default void onBatteryLevelChanged(int level, int percent) {
        }
        default void onVoltageChanged(float voltageMV, float voltageV) {
        }
    }


    /**
     * Posts rather than calls directly, so each listener runs later on its own Handler. Callers
     * never block on listener code.
     */
    public final void notifyTemperatureChanged(final float temperatureCelsius, final float newTemperature) {
        synchronized (listeners) {
            for (final BatteryListener listener : listeners.keySet()) {
                listeners.get(listener).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTemperatureChanged(temperatureCelsius, newTemperature);
                    }
                });
            }
        }
    }
    
    /**
     * The checks run in a fixed order. For example, 85 percent while plugged in gives CONTINUOUS,
     * and 100 percent with 300000 ms elapsed gives TRICKLE. The ten-minute check applies only at
     * exactly 100.
     */
    public ChargeState getChargeState() {
        if (batteryPercent < 0 || batteryPercent > 100) {
            return ChargeState.STATE_UNKNOWN;
        }
        if (!isPluggedIn()) {
            return ChargeState.STATE_DISCHARGING;
        }
        if (batteryPercent <= 80) {
            return ChargeState.STATE_CHARGING_SPEED;
        }
        if (batteryPercent < 100) {
            return ChargeState.STATE_CHARGING_CONTINUOUS;
        }
        if (chargeElapsedMs < 10 * 60 * 1000) {
            return ChargeState.STATE_CHARGING_TRICKLE;
        }
        return ChargeState.STATE_CHARGING_FULL;
    }

    /**
     * Returns -1 while discharging or in the unknown state, because computeRemainingTime leaves
     * the minute at -1 and the hour at 0 in those cases.
     */
    public int getEstimatedMinutes() {
        int[] remTime = computeRemainingTime();
        int hour = remTime[0];
        int minute = remTime[1];
        return hour * 60 + minute;
    }

    public final void notifyRemainingTime(final int minutes) {
        synchronized (listeners) {
            for (final BatteryListener listener : listeners.keySet()) {
                listeners.get(listener).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRemainingTimeChanged(minutes);
                    }
                });
            }
        }
    }

    public final void onBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // Taken before any field is updated, so it describes the previous reading.
            final ChargeState prevState = getChargeState();
            final int newLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            final PlugType newPlugType = PlugType.fromValue(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, PlugType.UNKNOWN.value));
            
            if (newLevel >= 0 && batteryScale > 0) {
                // Uses integer division, so level 57 on scale 200 gives 28. An invalid level or
                // scale leaves the old percent in place.
                batteryPercent = newLevel * 100 / batteryScale;
            }
            if (batteryLevel != newLevel || plugType != newPlugType) {
                plugType = newPlugType;
                // plugType is assigned first so that newState reflects the new plug type.
                // batteryPercent was already updated above.
                final ChargeState newState = getChargeState();
                // Called before batteryLevel is overwritten, so listeners get the old value, which
                // is -1 on the first broadcast.
                notifyLevelChanged(batteryLevel, newLevel);
                batteryLevel = newLevel;
                notifyStateChanged(prevState, newState);
                if (newState != ChargeState.STATE_UNKNOWN && newState != ChargeState.STATE_DISCHARGING) {
                    final int [] remTime = computeRemainingTime();
                    final int totalMinutes = remTime[0] * 60 + remTime[1];
                    notifyRemainingTime(totalMinutes);
                }
            }
            // A lastUpdateTime of 0 or no pending tick means the tick loop is not running, so
            // reaching full while plugged starts it. Any other reading zeroes the base time and
            // stops the ticks.
            if (batteryLevel == batteryScale && isPluggedIn()) {
                // After a state change, the tick loop is restarted only if it is not already
                // queued, so repeated broadcasts at full do not stack ticks.
                if (lastUpdateTime == 0 || !handler.hasMessages(MSG_TICK)) {
                    lastUpdateTime = System.currentTimeMillis();
                    handler.removeMessages(MSG_TICK);
                    handler.sendEmptyMessage(MSG_TICK);
                }
            } else {
                lastUpdateTime = 0;
                handler.removeMessages(MSG_TICK);
            }
            // Any drop below full clears the saved trickle progress once. Reaching full again
            // re-arms the reset.
            if (batteryLevel >= batteryScale) {
                resetPending = false;
            } else if (!resetPending){
                chargeElapsedMs = 0;
                BatteryStats.clearChargeElapsedMs();
                BatteryStats.clearLastUpdateTime();
                resetPending = true;
            }
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius. When it is missing, the default
            // -10 becomes -1.0, which equals the initial temperature, so no change is reported.
            float newTempCelsius = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -10) / 10.0f;
            if (newTempCelsius != temperature) {
                notifyTemperatureChanged(temperature, newTempCelsius);
                temperature = newTempCelsius;
            }
        }
    }

    public final void notifyLevelChanged(final int prevLevel, final int newLevel) {
        synchronized (listeners) {
            for (final BatteryListener listener : listeners.keySet()) {
                listeners.get(listener).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLevelChanged(prevLevel, newLevel);
                    }
                });
            }
        }
    }

    public final void notifyStateChanged(final ChargeState oldState, final ChargeState newState) {
        synchronized (listeners) {
            for (final BatteryListener listener : listeners.keySet()) {
                listeners.get(listener).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateChanged(oldState, newState);
                    }
                });
            }
        }
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    /**
     * Returns an hour and a minute. A minute of -1 means there is no estimate. For example, 50
     * percent on USB gives 5000 + 600 = 5600 s, which is 1 h 33 min. On AC, 5600 × 0.8 is cut to
     * 4480 s, which is 1 h 14 min. The trickle branch rounds minutes up.
     */
    public final int[] computeRemainingTime() {
        int[] result = new int[2];
        result[0] = 0; // hour
        result[1] = -1; // minute

        ChargeState state = getChargeState();
        if (state == ChargeState.STATE_CHARGING_SPEED || state == ChargeState.STATE_CHARGING_CONTINUOUS) {
            // 100 seconds per missing percent plus 10 minutes
            int remSeconds = (100 - batteryPercent) * 100 + 10 * 60;
            // non-USB charging takes less time
            if (plugType != PlugType.USB) {
                // The compound assignment casts the float product back to int, which drops the
                // fraction.
                remSeconds *= 0.8f;
            }
            result[0] = remSeconds / 3600;
            result[1] = remSeconds % 3600 / 60;
        } else if (state == ChargeState.STATE_CHARGING_TRICKLE) {
            long remainingSeconds = (10 * 60 * 1000 - chargeElapsedMs) / 1000; // seconds to wait.
            result[0] = (int) (remainingSeconds / 3600);
            long remMinute = remainingSeconds % 3600;
            long remainder  = remMinute % 60;
            long realMinute = remMinute / 60;
            if (remainder != 0) {
                result[1] = (int) realMinute + 1;
            } else {
                result[1] = (int) realMinute;
            }
        } else if (state == ChargeState.STATE_CHARGING_FULL) {
            result[0] = 0;
            result[1] = 0;
        }
        return result;
    }

    /**
     * Safe to call repeatedly, since a second call returns without registering twice.
     * Battery-changed is a sticky broadcast, so the current state is delivered right after
     * registering.
     */
    public synchronized void register() {
        if (registered) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        HSApplication.getContext().registerReceiver(batteryReceiver, intentFilter);
        registered = true;
    }

    /**
     * Clears both the saved and the in-memory trickle progress and stops all ticks. Percent, scale
     * and plug type keep their last values until the next reading.
     */
    public synchronized void unregister() {
        if (!registered) {
            return;
        }
        HSApplication.getContext().unregisterReceiver(batteryReceiver);
        handler.removeCallbacksAndMessages(null);
        BatteryStats.clearChargeElapsedMs();
        BatteryStats.clearLastUpdateTime();
        resetPending = true;
        lastUpdateTime = 0;
        chargeElapsedMs = 0;
        temperature = -1;
        batteryLevel = -1;
        registered = false;
    }

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onBatteryChanged(intent);
        }
    };

    public void addListener(BatteryListener listener) {
        addListenerWithHandler(listener, null);
    }

    public void addListenerWithHandler(BatteryListener listener, Handler handler) {
        synchronized (listeners) {
            // With no Handler given, callbacks run on the main thread. Adding the same listener
            // again replaces its Handler.
            listeners.put(listener, handler == null ? new Handler(Looper.getMainLooper()) : handler);
        }
    }

    public void removeListener(BatteryListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public float getTemperature() {
        return temperature;
    }

    public PlugType getPlugType() {
        return plugType;
    }
}
