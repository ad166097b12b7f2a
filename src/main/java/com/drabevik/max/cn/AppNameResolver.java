package com.drabevik.max.cn;

import com.drabevik.max.core.AppNameUtils;
import com.tormerio.app.framework.HSApplication;

/** Resolves an installed app's label (through AppNameUtils), for the older-generation classes. */
public class AppNameResolver {

    public interface Provider {
        String getAppName(String packageName);
    }

    public static final AppNameResolver instance = new AppNameResolver();

    private final Provider provider = packageName -> AppNameUtils.getAppName(HSApplication.getContext(), packageName);

    public Provider getProvider() {
        return provider;
    }
}
