/*
 * A process-wide singleton holding the apps picked for cooling and the chosen cool mode. It also
 * has a Celsius-to-Fahrenheit helper and cooldown and availability checks backed by
 * CpuContentProvider's stored state.
 */
package com.bridazo.test.module.cpucooler;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class CpuCoolerManager {
    private List<HSAppMemory> memoryList = new ArrayList<>();
    @CoolMode
    private int coolMode = 0;
    private static volatile CpuCoolerManager instance;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CoolMode {}

    private CpuCoolerManager() {
    }

    public static float convertToFahrenheit(float temperature) {
        // For example, 40 °C gives 40 × 1.8 + 32 = 104 °F.
        return temperature * 1.8f + 32.0f;
    }

    public static CpuCoolerManager getInstance() {
        // Double-checked locking: volatile makes a fully built instance visible to other threads,
        // and the second null check stops two threads from each creating one.
        if (instance == null) {
            synchronized (CpuCoolerManager.class) {
                if (instance == null) {
                    instance = new CpuCoolerManager();
                }
            }
        }
        return instance;
    }

    public boolean isCooldownExpired() {
        long lastCoolTime = CpuContentProvider.getLastCoolTime();
        // True once at least two minutes have passed; a last cool 100,000 ms ago gives false, and
        // one 120,000 ms ago gives true.
        return System.currentTimeMillis() - lastCoolTime >= 2 * 60_000L;
    }

    public void setCoolMode(@CoolMode int coolMode) {
        this.coolMode = coolMode;
    }

    public void setMemoryList(List<HSAppMemory> memoryList) {
        this.memoryList.clear();
        // Copies the caller's list into the owned list, but getMemoryList returns that same list,
        // so changes by the caller show up here.
        this.memoryList.addAll(memoryList);
    }

    public List<HSAppMemory> getMemoryList() {
        return memoryList;
    }

    public int getCoolMode() {
        return coolMode;
    }

    public boolean isCoolerAvailable() {
        return !CpuContentProvider.isCooling();
    }
}
