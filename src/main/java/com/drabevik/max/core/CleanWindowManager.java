package com.drabevik.max.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops apps one after another while a clean window shows, reporting each stopped package. The
 * stop goes through ActivityManager; cancelClean ends the sequence before its next app.
 */
public class CleanWindowManager {
    private static final CleanWindowManager INSTANCE = new CleanWindowManager();
    private static final long STEP_MILLIS = 800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int generation;

    /** The callers name the moments in two ways; each first name hands on to its second. */
    public interface ForceStopListener {
        default void onStarted() {
            onStopStarted();
        }

        default void onProgressUpdated(int index, int total, String packageName) {
            onItemStopped(index, total, packageName);
        }

        default void onSucceeded() {
            onStopFinished();
        }

        default void onFailed(int errorCode, String errorMessage) {
            onStopFailed(errorCode, errorMessage);
        }

        default void onStopStarted() {
        }

        default void onItemStopped(int index, int total, String packageName) {
        }

        default void onStopFinished() {
        }

        default void onStopFailed(int errorCode, String errorMessage) {
        }
    }

    public static CleanWindowManager getInstance() {
        return INSTANCE;
    }

    public void forceStop(List<String> packageNames, ForceStopListener listener) {
        final int run = ++generation;
        final List<String> packages = new ArrayList<>(packageNames);
        if (packages.isEmpty()) {
            listener.onFailed(1, "no apps to stop");
            return;
        }
        final ActivityManager am = (ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        listener.onStarted();
        for (int i = 0; i < packages.size(); i++) {
            final int index = i + 1;
            final String packageName = packages.get(i);
            handler.postDelayed(() -> {
                if (run != generation) {
                    return;
                }
                am.killBackgroundProcesses(packageName);
                listener.onProgressUpdated(index, packages.size(), packageName);
                if (index == packages.size()) {
                    listener.onSucceeded();
                }
            }, STEP_MILLIS * index);
        }
    }

    public void cancelClean() {
        generation++;
    }
}
