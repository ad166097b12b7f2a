package com.tormerio.device.accessibility.service;

import android.os.IBinder;

import com.drabevik.max.cn.DebugLogger;
import com.drabevik.max.cn.IAccPartnerService;
import com.drabevik.max.cn.ServiceConnector;

/**
 * Runs one global action through the service. On failure it unbinds. On success the connection
 * stays bound until the service disconnects.
 */
class HSAccessibilityManager$1 implements ServiceConnector.ConnectionListener {
    ServiceConnector connection;
    int action;
    @Override public void onServiceDisconnected() { connection.unbind(); }

    @Override public void performGlobalAction(IBinder service) {
        try {
            IAccPartnerService accService = IAccPartnerService.Stub.asInterface(service);
            accService.executeGlobalAction(action);
            DebugLogger.log("libDevice", "performGlobalAction:" + action);
        } catch (Exception e) { connection.unbind(); }
    }
}
