/*
 * Holds process-wide singletons: the application Context and lazily built loader, repository and
 * config objects. init prefers the Application that ApplicationHolder finds through the current
 * ActivityThread, and falls back to the caller's application context only when that lookup gave
 * nothing. getRepository builds an AsyncDispatcher from a RepositorySource, the shared loader from
 * getDataLoader, the default checker factory and a network checker, and all of them read sContext.
 * sContext should therefore be set through init before the first getDataLoader or getRepository
 * call, or those objects are built with a null context.
 */
package com.drabevik.max.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.bytedance.msdk.adapter.util.Logger;

import java.lang.reflect.Method;

public class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static volatile Context sContext;
    public static volatile ResultConverter<DataItem> sDataLoader;
    public static volatile AsyncDispatcher<DataItem> sRepository;
    public static volatile ClientConfig sManager;

    /**
     * Synchronized so concurrent callers set sContext once. Once it is non-null, later calls do
     * nothing, even when they pass a different context.
     */
    public static synchronized void init(Context context) {
        if (sContext == null) {
            if (ApplicationHolder.getApplication() != null) {
                try {
                    sContext = ApplicationHolder.getApplication();
                    if (sContext != null) {
                        return;
                    }
                } catch (Throwable e) {
                }
            }
            // Reached only when the reflective lookup gave no Application. A null context here
            // leaves sContext null, which is what getContext's init(null) does when reflection
            // failed.
            if (context != null) {
                sContext = context.getApplicationContext();
            }
        }
    }

    public static Context getContext() {
        if (sContext == null) {
            init(null);
        }
        return sContext;
    }

    /**
     * Double-checked lazy creation: the volatile field makes the finished instance visible to
     * other threads, and the second check inside the lock stops a racing thread from building a
     * second loader.
     */
    public static ResultConverter<DataItem> getDataLoader() {
        if (sDataLoader == null) {
            synchronized (AppContextHolder.class) {
                if (sDataLoader == null) {
                    sDataLoader = new LoaderImpl(sContext);
                }
            }
        }
        return sDataLoader;
    }

    public static DispatchPolicy.CheckerFactory getConfig() {
        return DispatchPolicy.CheckerFactory.getDefault();
    }

    public static AsyncDispatcher<DataItem> getRepository() {
        if (sRepository == null) {
            synchronized (AppContextHolder.class) {
                if (sRepository == null) {
                    sRepository = new AsyncDispatcher<>(new RepositorySource(sContext), getDataLoader(), getConfig(),
                            createChecker(sContext));
                }
            }
        }
        return sRepository;
    }

    /**
     * The callback resolves its context on every isNetworkAvailable call, so a null context passed
     * here falls back to whatever getContext holds when the check runs.
     */
    public static DispatchPolicy.CheckerCallback createChecker(Context context) {
        return new DispatchPolicy.CheckerCallback() {
            @Override
            public boolean isNetworkAvailable() {
                Context ctx = context;
                if (null == ctx) {
                    ctx = getContext();
                }
                return NetworkUtils.isNetworkConnected(ctx);
            }
        };
    }

    public static ClientConfig getManager() {
        if (sManager == null) {
            // Locks on ClientConfig.class rather than AppContextHolder.class, so this creation
            // never waits on the loader and repository locks.
            synchronized (ClientConfig.class) {
                if (sManager == null) {
                    sManager = new ClientConfig();
                }
            }
        }
        return sManager;
    }

    public static class ApplicationHolder {
        @SuppressLint("StaticFieldLeak")
        public static volatile Application application;

        static {
            // Runs once, when ApplicationHolder is first used. Any failure is logged and leaves
            // application null, which init treats as no Application available.
            try {
                Object getActivityThread = getActivityThread();
                application = (Application) getActivityThread.getClass().getMethod("getApplication").invoke(getActivityThread);
                Logger.e("MyApplication", "application get success");
            } catch (Throwable e) {
                Logger.e("MyApplication", "application get failed", e);
            }
        }

        /**
         * Invokes the static currentActivityThread with a null receiver. It returns null on any
         * failure, and the static block's getClass call on that null then throws and is caught
         * there.
         */
        public static Object getActivityThread() {
            Object accessibleObject = null;
            try {
                Method declaredMethod = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                return declaredMethod.invoke(accessibleObject);
            } catch (Throwable e) {
                Logger.e("MyApplication", "ActivityThread get error, maybe api level <= 4.2.2", e);
                return accessibleObject;
            }
        }

        public static Application getApplication() {
            return application;
        }
    }
}
