package com.drabevik.max.core;

public interface SettingsContentRule {

    boolean isValid();

    SettingsContent createSettingsItem();
}
