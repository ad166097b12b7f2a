package com.tormerio.app.framework;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.drabevik.max.core.SessionActivityCallbacks;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The framework's application base: keeps the application context for static callers, knows the
 * process it runs in, reads the framework config file named by {@link #getConfigFileName()} and
 * calls {@link #onAppInit()} once the framework is set up.
 */
public abstract class HSApplication extends Application {

    /** Rethrow caught exceptions while debugging. */
    public static boolean isDebugging;

    private static HSApplication application;
    private static String processName;
    private static final List<ContextCallback> pendingCallbacks = new ArrayList<>();

    private volatile boolean frameworkInitialized;
    private String config = "";

    public interface ContextCallback {
        void run(Context context);
    }

    public static Context getContext() {
        return application;
    }

    public static String getProcessName() {
        if (processName == null && application != null) {
            processName = findProcessName(application);
        }
        return processName;
    }

    /** Whether the framework is initialized in this process. */
    public static boolean isFrameworkInitialized() {
        return application != null && application.frameworkInitialized;
    }

    /** Runs the callback with the application context once the framework is initialized. */
    public static void runWhenInitialized(ContextCallback callback) {
        boolean ready;
        synchronized (pendingCallbacks) {
            ready = isFrameworkInitialized();
            if (!ready) {
                pendingCallbacks.add(callback);
            }
        }
        if (ready) {
            callback.run(application);
        }
    }

    private static String findProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // The framework marks the app's sessions: each activity start and stop goes to the
        // session provider, which opens and closes the sessions.
        registerActivityLifecycleCallbacks(new SessionActivityCallbacks(new ArrayList<String>()));
    }

    public String getConfigFileName() {
        return "config.ya";
    }

    /** The text of the framework config file in the assets, "" when there is none. */
    public String getConfig() {
        return config;
    }

    /** Processes that only serve the framework skip the app's own init. */
    public boolean shouldSkipInit() {
        String name = getProcessName();
        return name != null && !name.equals(getPackageName()) && name.endsWith(":framework");
    }

    /** Reads the config file, then runs {@link #onAppInit()} once. */
    public void initFramework() {
        if (frameworkInitialized) {
            return;
        }
        try (InputStream in = getAssets().open(getConfigFileName())) {
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            config = new String(data, 0, Math.max(read, 0), "UTF-8");
        } catch (IOException e) {
            config = "";
        }
        frameworkInitialized = true;
        onAppInit();
        List<ContextCallback> callbacks;
        synchronized (pendingCallbacks) {
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (ContextCallback callback : callbacks) {
            callback.run(this);
        }
    }

    public void onAppInit() {
    }
}
