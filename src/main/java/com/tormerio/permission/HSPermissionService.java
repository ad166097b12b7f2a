/*
 * Bound service that hands out a binder holding named permission checks. onCreate builds the
 * binder and registers two checks, for notification listener access and usage access; each check
 * is evaluated only when isGranted is called. onBind returns that binder, and onDestroy drops it.
 */
package com.tormerio.permission;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.PermissionServiceBinder;

/**
 * 系统权限管理类
 */
public class HSPermissionService extends Service {

    public PermissionServiceBinder permissionManager;

    /**
     * A check is evaluated again on each call, so it reflects the current grant state rather than
     * a value read at registration.
     */
    public interface PermissionCheck {
        boolean isGranted();
    }

    /**
     * Needs permissionManager, which exists only after onCreate and before onDestroy.
     */
    public void registerPermissionCheck(String key, PermissionCheck check) {
        permissionManager.addPermissionCheck(key, check);
    }

    public final void registerChecks() {
        registerPermissionCheck("AccessNotifications", new PermissionCheck() {
            @Override
            public boolean isGranted() {
                return PermissionUtils.isNotificationListenerEnabled(HSPermissionService.this);
            }
        });
        registerPermissionCheck("UsageAccess", new PermissionCheck() {
            @Override
            public boolean isGranted() {
                return PermissionUtils.hasUsageAccess();
            }
        });
    }

    public HSPermissionService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return permissionManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        permissionManager = new PermissionServiceBinder();
        registerChecks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        permissionManager = null;
    }
}
