/*
 * Keeps a lazily created singleton that owns a ThemeResources built from the default theme
 * package, the app lock mode and the locked apps, and keeps it in step with outside changes.
 * startAndUpdateThemeResource registers two content observers and applies the stored package if it
 * is installed. The preference observer reapplies the default theme package when theme switching
 * is on and otherwise clears the cache. The provider observer may refresh the mode and then posts
 * a theme-resource-changed notification. unregisterObservers clears the cache and removes
 * whichever observers were registered.
 */
package com.drabevik.max.core;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;

/**
 * Manages APP lock theme resources.
 */

public class AppLockThemeManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    public static volatile AppLockThemeManager sInstance;
    /**
     * Built while the singleton is being constructed, so the first getInstance call also queries
     * AppLockManager and the provider.
     */
    public ThemeResources themeProvider = new ThemeResources(ThemeUtils2
            .getDefaultThemePackage(), AppLockProvider.getMode(), AppLockManager.getInstance().getLockedApps());
    public ContentObserver themePrefObserver;
    public ContentObserver themeResourceObserver;

    /**
     * The unlocked null test skips the monitor once the instance exists. The second test inside
     * the lock stops two racing threads from each creating an instance.
     */
    public static AppLockThemeManager getInstance() {
        if (sInstance == null) {
            synchronized (AppLockThemeManager.class) {
                if (sInstance == null) {
                    sInstance = new AppLockThemeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The null checks let this run even if startAndUpdateThemeResource was never called.
     */
    public void unregisterObservers() {
        this.themeProvider.resetCache();
        if (this.themeResourceObserver != null) {
            HSApplication.getContext().getContentResolver().unregisterContentObserver(this.themeResourceObserver);
        }
        if (this.themePrefObserver != null) {
            HSApplication.getContext().getContentResolver().unregisterContentObserver(this.themePrefObserver);
        }
    }

    public void startAndUpdateThemeResource() {
        String appLockThemePackageName = themeProvider.getPackageName();
        new StringBuilder("AppLockThemeManager startAndUpdateThemeResource() appLockThemePackageName IS ").append
                (appLockThemePackageName);

        // Uses a main-looper handler, so onChange runs on the UI thread. It applies the default
        // theme package rather than reading the changed preference value.
        this.themePrefObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (ThemeSwitchManager.getInstance().isEnabled()) {
                    AppLockThemeManager.applyThemeOnChange(AppLockThemeManager.this, ThemeUtils2
                            .getDefaultThemePackage());
                } else {
                    getThemeProvider(AppLockThemeManager.this).resetCache();
                }
            }
        };
        PrefsManager.registerObserver(AppLockThemeManager.this.themePrefObserver, "optimizer_app_lock_theme",
                "PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME");
        // A Handler built with no looper binds to the calling thread's looper, so this method must
        // be called on a thread that has one.
        this.themeResourceObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Only the "com.drabevik.max.cn" package re-reads the lock mode. The change
                // notification goes out for every provider change.
                if (TextUtils.equals("com.drabevik.max.cn", getThemeProvider(AppLockThemeManager.this).getPackageName
                        ())) {
                    AppLockThemeManager.this.themeProvider.setMode(AppLockProvider.getMode());
                }
                NotificationSender.sendNotification("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED");
            }
        };

        // The true flag also reports changes to URIs below the provider URI, so any provider
        // change triggers this observer.
        HSApplication.getContext().getContentResolver().registerContentObserver(AppLockProvider.getContentUri(), true, AppLockThemeManager.this
                .themeResourceObserver);

        // If the package is not installed, the provider keeps its package and no notification is
        // sent at start.
        if (ThemeUtils2.isThemeInstalled(this.themeProvider.getPackageName())) {
            applyThemePackage(this.themeProvider.getPackageName());
        }
    }

    /**
     * The "com.drabevik.max.cn" package only clears the cache. Other names replace the package, and
     * a failure there is printed and swallowed. The finally block sends the notification in every
     * case.
     */
    public final void applyThemePackage(String themePackageName) {
        try {
            if (TextUtils.equals("com.drabevik.max.cn", themePackageName)) {
                this.themeProvider.resetCache();
            } else {
                try {
                    this.themeProvider.setPackageName(themePackageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            NotificationSender.sendNotification("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED");
        }
    }

    /**
     * Static helpers that the anonymous observers use to reach this instance's provider and
     * applyThemePackage.
     */
    public static ThemeResources getThemeProvider(AppLockThemeManager appLockThemeManager) {
        return appLockThemeManager.themeProvider;
    }

    public static void applyThemeOnChange(AppLockThemeManager appLockThemeManager, String packageName) {
        appLockThemeManager.applyThemePackage(packageName);
    }

}
