package com.drabevik.max.core;

import com.tormerio.device.common.HSAppUsageInfo;

/** Reads one app's traffic, CPU and memory use since the last check (see {@link AppTrafficUtils}). */
public class UsageScanTask extends AsyncScanTask<HSAppUsageInfo, Void, HSAppUsageInfo> {

    public UsageScanTask(ScanCallback<Void, HSAppUsageInfo> callback) {
        super(callback);
    }

    @Override
    protected HSAppUsageInfo doInBackground(HSAppUsageInfo info) {
        boolean foreground = info.getPids().length > 0;
        AppTrafficUtils.fillTrafficUsage(info, foreground, info.isSysApp());
        AppTrafficUtils.fillCpuUsage(info);
        AppTrafficUtils.fillMemoryUsage(info);
        return info;
    }
}
