package com.drabevik.max.core;

import com.tormerio.device.clean.security.HSSecurityInfo;

/** Which scan results count as threats: those the engine named a threat for. */
public class ThreatFilter {
    public static boolean isThreat(HSSecurityInfo info) {
        return info != null && info.getThreatName() != null;
    }
}
