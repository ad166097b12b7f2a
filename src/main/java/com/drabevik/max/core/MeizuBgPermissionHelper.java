/*
 * Vendor permission handler that points the given PermissionManager at the com.meizu.safe package
 * and its SmartBGActivity component, then hands every permission check to that manager.
 */
package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

public class MeizuBgPermissionHelper implements VendorPermissionHandler {

    @NonNull
    public PermissionManager permissionManager;

    public MeizuBgPermissionHelper(@NonNull PermissionManager permissionManager){
        this.permissionManager = permissionManager;

        // The passed-in manager is changed in place, so any other holder of the same instance sees
        // this package and component.
        this.permissionManager.setPackageName("com.meizu.safe");
        this.permissionManager.setComponents(Collections.singletonList(new PermissionComponent("", "com.meizu.safe.permission.SmartBGActivity")));
    }

    @Override
    public boolean checkPermission(Context context, @Nullable PermissionTypeInfo typeInfo) {
        return permissionManager.checkPermission(context, typeInfo);
    }


}
