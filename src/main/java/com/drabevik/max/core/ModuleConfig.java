package com.drabevik.max.core;

/** Per-module config switches. */
public class ModuleConfig {
    /** Config Application/Modules/<module>/AdFree. */
    public static boolean isAdFreeModule(String module) {
        return ConfigReader.getBoolean(false, "Application", "Modules", module, "AdFree");
    }
}
