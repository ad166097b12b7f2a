package com.drabevik.max.core;

/**
 * The phone temperature the CPU cooler shows, in degrees Celsius: the temperature the battery
 * broadcast reports, read through BatteryStateMonitor.
 */
public class TemperatureMonitor {

    private static final TemperatureMonitor INSTANCE = new TemperatureMonitor();

    public static TemperatureMonitor getInstance() {
        return INSTANCE;
    }

    public float getCurrentTemperature() {
        BatteryStateMonitor.getInstance().register();
        return BatteryStateMonitor.getInstance().getTemperature();
    }

    public float getTemperature() {
        return getCurrentTemperature();
    }

    public float getCpuTemperature() {
        return getCurrentTemperature();
    }
}
