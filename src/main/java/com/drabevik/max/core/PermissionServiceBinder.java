package com.drabevik.max.core;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tormerio.permission.HSPermissionService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The permission service's binder: it answers, by key ("AccessNotifications", "UsageAccess"),
 * whether that permission is granted. Clients transact {@link #TRANSACTION_IS_GRANTED} with the
 * key as a string and read back an int (1 granted, 0 not, -1 unknown key).
 */
public class PermissionServiceBinder extends Binder {

    public static final int TRANSACTION_IS_GRANTED = FIRST_CALL_TRANSACTION;

    private final Map<String, HSPermissionService.PermissionCheck> checks = new ConcurrentHashMap<>();

    public void addPermissionCheck(String key, HSPermissionService.PermissionCheck check) {
        checks.put(key, check);
    }

    /** 1 granted, 0 not granted, -1 for a key with no check. */
    public int isGranted(String key) {
        HSPermissionService.PermissionCheck check = key == null ? null : checks.get(key);
        if (check == null) {
            return -1;
        }
        return check.isGranted() ? 1 : 0;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_IS_GRANTED) {
            int result = isGranted(data.readString());
            if (reply != null) {
                reply.writeInt(result);
            }
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
