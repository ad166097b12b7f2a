package com.drabevik.max.core;

import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

/**
 * "More" page tool PowerBoost: eligible while memory is not boosted.
 */
public final class PowerBoostTool implements CleanerModule {
    @Override
    public String getName() {
        return "PowerBoost";
    }

    @Override
    public boolean isEligible() {
        return !NormalBoostProvider.isBoosted();
    }
}
