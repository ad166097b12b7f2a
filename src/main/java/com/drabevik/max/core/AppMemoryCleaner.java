package com.drabevik.max.core;

import android.os.Handler;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.HSAppMemoryManager;

import java.util.List;

/** Stops apps through the memory manager; the callback runs on the given handler. */
public class AppMemoryCleaner {

    public interface CleanCallback {
        void onStarted();

        void onProgressUpdated(int processed, int total, HSAppMemory app);

        void onFailed(int code, String reason);

        void onSucceeded(List<HSAppMemory> cleaned, long availableMemory);
    }

    public static class InstanceHolder {
        private static final AppMemoryCleaner INSTANCE = new AppMemoryCleaner();

        public static AppMemoryCleaner getInstance() {
            return INSTANCE;
        }
    }

    public void cleanApps(List<HSAppMemory> apps, final CleanCallback callback, final Handler handler) {
        HSAppMemoryManager.getInstance().cleanApps(apps, new HSAppMemoryManager.CleanListener() {
            @Override
            public void onStarted() {
                handler.post(callback::onStarted);
            }

            @Override
            public void onProgressUpdated(int processed, int total, HSAppMemory app) {
                handler.post(() -> callback.onProgressUpdated(processed, total, app));
            }

            @Override
            public void onFailed(int failCode, String reason) {
                handler.post(() -> callback.onFailed(failCode, reason));
            }

            @Override
            public void onSucceeded(List<HSAppMemory> cleaned, long availableMemory) {
                handler.post(() -> callback.onSucceeded(cleaned, availableMemory));
            }
        });
    }
}
