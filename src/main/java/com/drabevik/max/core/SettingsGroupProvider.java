package com.drabevik.max.core;

import java.util.List;

/**
 * Builds the settings screen's groups when the screen asks for them.
 */
public class SettingsGroupProvider {

    public interface GroupSupplier {
        List get();
    }

    private static final SettingsGroupProvider INSTANCE = new SettingsGroupProvider();

    private GroupSupplier groupSupplier;

    public static SettingsGroupProvider getInstance() {
        return INSTANCE;
    }

    public void setGroupSupplier(GroupSupplier supplier) {
        groupSupplier = supplier;
    }
}
