package com.drabevik.max.core;

/** RAM figures of the device (bytes). */
public class MemoryUtils {

    public static long getTotalMemory() {
        return DeviceManager.getTotalMemory();
    }

    public static long getAvailableMemory() {
        return DeviceManager.getAvailableMemory();
    }

    public static long getUsedMemory() {
        return getTotalMemory() - getAvailableMemory();
    }
}
