package com.drabevik.max.core;

import com.bridazo.test.module.cpucooler.CpuContentProvider;

/**
 * "More" page tool CpuCooler: eligible when the CPU was not cooled in the last two minutes.
 */
public final class CpuCoolerTool implements CleanerModule {
    @Override
    public String getName() {
        return "CpuCooler";
    }

    @Override
    public boolean isEligible() {
        return System.currentTimeMillis() - CpuContentProvider.getLastCoolTime() >= 2 * 60 * 1000;
    }
}
