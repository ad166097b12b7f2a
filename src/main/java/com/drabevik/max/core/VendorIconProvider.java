package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

/** The icon shown in the vendor permission dialog: the app's own icon. */
public class VendorIconProvider {
    public static int getIconRes() {
        return HSApplication.getContext().getApplicationInfo().icon;
    }
}
