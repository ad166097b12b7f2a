package com.drabevik.max.core;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.List;
import java.util.Random;

/**
 * Holds the current alert flags (0 or 1) for each check, plus the previous value of each, so
 * needsRefresh can tell whether anything changed since the last run.
 */
public class BoostAlarmState {

    public TaskQueue taskQueue;
    public boolean shouldShowAlert;

    public int boostAlert = 0;
    public int junkAlertLevel;
    public int storageAlert;
    public int batteryAlert;
    public int cpuAlert;

    public int lastJunkAlert = 0;
    public int lastStorageAlert = 0;

    public int lastBatteryAlert = 0;
    public int lastCpuAlert = 0;

    public int boostPercent;
    public boolean powerConnected;
    public boolean lastPowerConnected;
    public boolean boostDisabled;

    public BoostAlarmState() {
        taskQueue = new TaskQueue();
    }

    /**
     * Default 45. The temperature must be strictly above this to raise the CPU alert.
     */
    public int getCpuAlarmThreshold() {
        return ConfigProvider.getInt(45, "Application", "Modules", "Toggle", "CPUAlarm");
    }

    /**
     * Default 4. checkAppUsageAlert raises storageAlert only when more than this many apps are
     * reported.
     */
    public int getBatteryAlarmCount() {
        return ConfigProvider.getInt(4, "Application", "Modules", "Toggle", "BatteryAlarm");
    }

    /**
     * Default 2, so 2 * 10 * 1024 = 20480. This is compared against the total junk size from the
     * scan.
     */
    public int getJunkThreshold() {
        int junkAlarm = ConfigProvider.getInt(2, "Application", "Modules", "Toggle", "JunkAlarm");
        return junkAlarm * 10 * 1024;
    }

    public int getBatteryThreshold() {
        return ConfigProvider.getInt(45, "Application", "Modules", "Toggle", "BatteryAlarm");
    }

    public boolean isCpuSafe() {
        return cpuAlert == 0;
    }

    public boolean isJunkSafe() {
        return junkAlertLevel == 0;
    }

    public boolean isBoostBelowThreshold() {
        return boostPercent <= getBoostThreshold();
    }

    /**
     * Stored as a fraction and scaled to a percent: the default 0.6 gives 60.
     */
    public int getBoostThreshold() {
        return (int) (ConfigProvider.getFloat(0.6f, "Application", "Modules", "Toggle", "BoostAlarm") * 100);
    }

    public void setBoostPercent(int percent) {
        String message = "setBoostPercent, boostPercent = " + percent;
        boostPercent = percent;
    }

    /**
     * A value of zero or below is replaced with 1 to 3 under the threshold (57 to 59 at the
     * default 60), so isBoostBelowThreshold is then true.
     */
    public int getBoostPercent() {
        if (boostPercent <= 0) {
            boostPercent = getBoostThreshold() - new Random().nextInt(3) - 1;
        }
        return boostPercent;
    }

    public void setCpuTemperature(int cpuTemperature) {
        cpuAlert = cpuTemperature > getCpuAlarmThreshold() ? 1 : 0;
    }

    public boolean isStorageSafe() {
        return storageAlert == 0;
    }

    /**
     * The old value moves into lastPowerConnected so needsRefresh sees the transition.
     */
    public void setPowerConnected(boolean connected) {
        lastPowerConnected = powerConnected;
        powerConnected = connected;
    }

    public boolean isPowerConnected() {
        return powerConnected;
    }

    public void setShouldShowAlert(boolean shouldShowAlert) {
        this.shouldShowAlert = shouldShowAlert;
    }

    public void setBoostDisabled(boolean disabled) {
        boostDisabled = disabled;
    }

    /**
     * checkBoostStatus only starts an asynchronous scan. The callback runs when that scan
     * finishes, which can be after the other steps here. updateBoostPercent must follow
     * checkBoostStatus because it reads the boostPercent left by the previous round.
     */
    public void runChecks(final Runnable callback) {
        checkBoostStatus(callback);
        checkBatteryAlert();
        checkAppUsageAlert();
        updateBoostPercent();
        checkCpuAlert();
        runTasks();
        updateCharging();
    }

    /**
     * lastBatteryAlert is saved before the disabled check. When boost is disabled, batteryAlert
     * keeps its old value, so no change is reported.
     */
    public void checkBatteryAlert() {
        lastBatteryAlert = batteryAlert;
        if (boostDisabled) {
            return;
        }
        // Alert only if the last optimize was at least an hour ago, no optimize happened in this
        // session, and that session ended at least two minutes ago.
        boolean prereq = System.currentTimeMillis() - BatterySaverContentProvider.getLastOptimizeTime() >= 60 * 60 * 1000
                && !BatterySaverContentProvider.isOptimizedInCurrentSession()
                && System.currentTimeMillis() - BatterySaverContentProvider.getOptimizedSessionEndTime() >= 120 * 1000;
        if (prereq) {
            try {
                BatteryStateMonitor.getInstance().register();
                boolean alert = BatteryStateMonitor.getInstance().getTemperature() > getBatteryThreshold();
                batteryAlert = alert ? 1 : 0;
            } catch (Exception e) {
                batteryAlert = 0;
            }
        } else {
            batteryAlert = 0;
        }
    }

    public void checkCpuAlert() {
        lastCpuAlert = cpuAlert;
        long cpuTem = System.currentTimeMillis() - CpuContentProvider.getLastCoolTime();
        String message = "cpuTemperature = " + cpuAlert + " cpuTem optimizerInterval = " + cpuTem;
        // Same gating as battery: one hour since the last cool, not cooled this session, two
        // minutes since the session ended.
        boolean optimizerInterval = cpuTem >= 60 * 60 * 1000
                && !CpuContentProvider.isCooledInCurrentSession()
                && System.currentTimeMillis() - CpuContentProvider.getCooledSessionEndTime() >= 120 * 1000;
        if (optimizerInterval) {
            // Once raised, the alert stays latched while the interval holds. The temperature is
            // not read again until the gate closes.
            if (cpuAlert == 1) {
                return;
            }
            int temperature = (int) TemperatureMonitor.getInstance().getTemperature();
            boolean alert = temperature > getCpuAlarmThreshold();
            cpuAlert = alert ? 1 : 0;
        } else {
            cpuAlert = 0;
        }
    }

    /**
     * storageAlert is driven by battery-saver timing and an app count. It is set later from the
     * monitor callback, not before this method returns.
     */
    public void checkAppUsageAlert() {
        lastStorageAlert = storageAlert;
        boolean prereq = System.currentTimeMillis() - BatterySaverContentProvider.getLastOptimizeTime() >= 60 * 60 * 1000
                && !BatterySaverContentProvider.isOptimizedInCurrentSession()
                && System.currentTimeMillis() - BatterySaverContentProvider.getOptimizedSessionEndTime() >= 120 * 1000;
        if (prereq) {
            AppUsageMonitor3.getInstance().setAppFilter(AppFilterSource.getFilter(false));
            AppUsageMonitor3.getInstance().startAppMonitor(new AppUsageMonitor3.AppUsageCallback() {

                @Override
                public void onAppUsageReceived(List<HSAppUsageInfo> apps) {
                    boolean alert = apps.size() > getBatteryAlarmCount();
                    storageAlert = alert ? 1 : 0;
                }

                @Override
                public void onError(int error, String message) {
                }
            });
        } else {
            storageAlert = 0;
        }
    }

    public void checkBoostStatus(final Runnable callback) {
        lastJunkAlert = junkAlertLevel;
        // The expiry defaults to 120 seconds and is multiplied to milliseconds.
        boolean prereq = System.currentTimeMillis() - JunkCleanStore.getRealCleanTime() >= 60 * 60 * 1000
                && !JunkCleanStore.isRealCleanInCurrentSession()
                && System.currentTimeMillis() - JunkCleanStore.getRealCleanInSessionEndTime()
                >= ConfigProvider.getInt(2 * 60, "Application", "Modules", "MemoryBoost", "CleanExpireTime") * 1000;
        if (prereq) {

            // With alerts off, junkAlertLevel keeps its old value and the callback is never run.
            if (shouldShowAlert) {
                JunkScanner.getInstance().startScanWithDefaults(new JunkScanner.ScanListener() {

                    @Override
                    public void onProgress(JunkScanner.ScanResult2 scanResult) {
                    }

                    @Override
                    public void onFinished(CleanResult cleanResult) {
                        boolean alert = cleanResult.getJunkSize() > getJunkThreshold();
                        junkAlertLevel = alert ? 1 : 0;
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
            }
        } else {
            junkAlertLevel = 0;
        }
    }

    public void updateBoostPercent() {
        String message = "updateBoostPercentData, boostPercent = " + boostPercent;
        // This uses the previous boostPercent, before it is replaced below.
        boostAlert = boostPercent > getBoostThreshold() ? 1 : 0;
        boolean cleanExpired = !NormalBoostProvider.isBoostedInCurrentSession()
                && System.currentTimeMillis() - NormalBoostProvider.getBoostedSessionEndTime()
                >= ConfigProvider.getInt(2 * 60, "Application", "Modules", "MemoryBoost", "CleanExpireTime") * 1000
                && System.currentTimeMillis() - NormalBoostProvider.getLastBoostTime() >= 60 * 60 * 1000;
        // Outside the expiry window, the percent is pinned 1 to 3 below the threshold.
        boostPercent = cleanExpired ? FunctionLauncher.getSavedPercent() : (getBoostThreshold() - new Random().nextInt(3) - 1);
    }

    public void updateCharging() {
        // Overwrites lastPowerConnected, so any change made by setPowerConnected earlier in the
        // round is no longer visible to needsRefresh.
        lastPowerConnected = powerConnected;
        powerConnected = FunctionLauncher.isPowerConnected();
    }

    /**
     * The boost condition is the complement of the one used in updateBoostPercent, so it flags
     * when the current boostPercent has crossed the threshold since then. Any difference between
     * the task queue's head and tail also forces a refresh.
     */
    public boolean needsRefresh() {
        if (lastJunkAlert == junkAlertLevel
                && boostAlert == (isBoostBelowThreshold() ? 0 : 1)
                && lastStorageAlert == storageAlert
                && lastBatteryAlert == batteryAlert
                && lastCpuAlert == cpuAlert
                && lastPowerConnected == powerConnected
                && taskQueue.head == taskQueue.tail) {
            return false;
        }
        return true;
    }

    public void runTasks() {
        taskQueue.runPending();
    }
}
