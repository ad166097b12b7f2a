/*
 * Creates ThreadPoolExecutors sized from the device's CPU count or a caller hint. The CPU count is
 * read from sysfs, and the runtime's count is used when that fails. All executors share one thread
 * factory, so thread numbers keep increasing across pools.
 */
package com.drabevik.max.core;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class ThreadPools {
    /**
     * One counter serves every pool, so thread names are unique process-wide: #1, #2, and so on.
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            int i = counter.incrementAndGet();
            return new Thread(r, "Processor Worker Thread #" + i);
        }
    };

    public static ThreadPoolExecutor newDefaultExecutor() {
        return newExecutor(getCpuCount());
    }

    // Counts the cpuN entries in sysfs, falling back to the runtime's processor count
    @SuppressWarnings("ConstantConditions")
    public static int getCpuCount() {
        int availableCount;
        try {
            // listFiles returns null when the directory cannot be read; the resulting exception on
            // length sends control to the fallback.
            File dir = new File("/sys/devices/system/cpu/");
            File[] cpus = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            });
            availableCount = cpus.length;
        } catch (Exception e) {
            availableCount = Runtime.getRuntime().availableProcessors();
            String clue = "AvailableProcessors:" + availableCount;
        }

        return availableCount;
    }

    /**
     * A hint of zero or less uses the CPU count. Core size is half plus one and the maximum is the
     * full count: 8 gives core 5 and maximum 8.
     */
    public static ThreadPoolExecutor newExecutor(int hint) {
        int cpuCount = getCpuCount();
        int optimalCount;
        if (hint > 0) {
            optimalCount = hint;
        } else {
            optimalCount = cpuCount;
        }

        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // AbortPolicy makes execute throw RejectedExecutionException for tasks the pool refuses.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(optimalCount / 2 + 1, optimalCount, 60, TimeUnit.SECONDS, queue, threadFactory, new ThreadPoolExecutor.AbortPolicy());
        // Idle core threads also end after 60 seconds, so an unused pool keeps no threads alive.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
