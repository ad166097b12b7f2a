package com.drabevik.max.core;

public class ExperimentConfig {

    /**
     * The permission-center entrance in the home action bar; on unless remote config turns it off.
     */
    public static boolean isAuthorityCenterEnabled() {
        return RemoteConfig2.getBoolean(true, "Application", "Modules", "AuthorityCenter", "Enable");
    }

    /**
     * Whether the entrance plays its attention animation (remote config, on by default).
     */
    public static boolean shouldShowAuthorityAnimation() {
        return RemoteConfig2.getBoolean(true, "Application", "Modules", "AuthorityCenter", "ShowAnimation");
    }

    /**
     * Promote data changed: the experiments read their values from config on each call, so there
     * is nothing cached to drop.
     */
    public static void onPromoteDataChanged() {
    }
}
