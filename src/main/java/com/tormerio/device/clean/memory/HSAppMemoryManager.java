package com.tormerio.device.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/** Frees memory by stopping the background processes of the given apps. */
public class HSAppMemoryManager {

    /** Progress of a clean, reported on the main thread. */
    public interface CleanListener {
        /** The clean started. */
        void onStarted();

        /** One more app was processed: processed of total, and that app. */
        void onProgressUpdated(int processed, int total, HSAppMemory app);

        /** The clean failed with a code and a reason. */
        void onFailed(int failCode, String reason);

        /** The clean finished: the apps stopped and the memory now available (bytes). */
        void onSucceeded(List<HSAppMemory> cleaned, long availableMemory);
    }

    public static final int FAIL_EXCEPTION = 1;

    private static final HSAppMemoryManager INSTANCE = new HSAppMemoryManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HSAppMemoryManager getInstance() {
        return INSTANCE;
    }

    public void cleanApps(final List<HSAppMemory> apps, final CleanListener callback) {
        final List<HSAppMemory> toClean = new ArrayList<>(apps);
        post(() -> callback.onStarted());
        new Thread(() -> {
            Context context = HSApplication.getContext();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            try {
                List<HSAppMemory> cleaned = new ArrayList<>();
                int total = toClean.size();
                for (int i = 0; i < total; i++) {
                    final HSAppMemory app = toClean.get(i);
                    if (!context.getPackageName().equals(app.getPackageName())) {
                        am.killBackgroundProcesses(app.getPackageName());
                        cleaned.add(app);
                    }
                    final int processed = i + 1;
                    post(() -> callback.onProgressUpdated(processed, total, app));
                }
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                final long available = info.availMem;
                post(() -> callback.onSucceeded(cleaned, available));
            } catch (RuntimeException e) {
                post(() -> callback.onFailed(FAIL_EXCEPTION, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
