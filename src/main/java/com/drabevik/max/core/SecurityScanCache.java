package com.drabevik.max.core;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

/** The threats found by the last security scan, for its result page. */
public class SecurityScanCache {
    private static final SecurityScanCache INSTANCE = new SecurityScanCache();
    private final List<HSSecurityInfo> threats = new ArrayList<>();

    public static SecurityScanCache getInstance() {
        return INSTANCE;
    }

    public synchronized void add(HSSecurityInfo info) {
        threats.add(info);
    }

    public synchronized void clear() {
        threats.clear();
    }

    public synchronized List<HSSecurityInfo> getThreats() {
        return new ArrayList<>(threats);
    }
}
