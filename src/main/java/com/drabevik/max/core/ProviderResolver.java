package com.drabevik.max.core;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.tormerio.app.framework.HSApplication;

/**
 * The content URI of one of this app's providers, from the authority the manifest gives it.
 */
public class ProviderResolver {

    public static Uri resolve(Class<? extends ContentProvider> providerClass) {
        Context context = HSApplication.getContext();
        try {
            ProviderInfo info = context.getPackageManager().getProviderInfo(new ComponentName(context, providerClass), 0);
            String authority = info.authority.split(";")[0];
            return Uri.parse("content://" + authority);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Provider not declared: " + providerClass.getName(), e);
        }
    }
}
