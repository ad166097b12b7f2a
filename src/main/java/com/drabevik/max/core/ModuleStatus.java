package com.drabevik.max.core;

/**
 * A tool of the "more" page with its recommendation score, read when the status is built: an
 * eligible tool scores 1, and its red reminder may be shown once a day.
 */
public final class ModuleStatus {
    private final CleanerModule module;
    private final boolean eligible;

    public ModuleStatus(CleanerModule module) {
        this.module = module;
        this.eligible = module.isEligible();
    }

    public String getModuleName() {
        return module.getName();
    }

    public int getScore() {
        return eligible ? 1 : 0;
    }

    public boolean isRedReminderEnabled() {
        return eligible && MoreToolsManager.Companion.getReminderTodayCount(getModuleName()) == 0;
    }
}
