/*
 * Gathers per-app resource figures (network bytes, CPU time and memory) from kernel proc files,
 * TrafficStats and ActivityManager, and writes them into HSAppUsageInfo objects. Traffic lookups
 * try three sources in turn: a per-uid byte map filled from the qtaguid stats file, the per-uid
 * files under /proc/uid_stat, then TrafficStats. A negative answer from one source passes the
 * lookup to the next. The map is shared static state, so refreshQtaguidStats must run before
 * getUidTrafficBytes can answer from it, and both methods lock on the class. The fill methods
 * subtract baselines from UsageStatsProvider to turn running totals into usage since that
 * baseline.
 */
package com.drabevik.max.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Debug;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppInfo;
import com.tormerio.device.common.HSAppUsageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

public class AppTrafficUtils {
    private static final String QTAGUID_STATS = "/proc/net/xt_qtaguid/stats";

    /**
     * Maps uid to received plus sent bytes, summed over untagged qtaguid rows. It is empty until
     * refreshQtaguidStats runs, and stays empty if that file cannot be opened.
     */
    public static SparseArray<Long> uidTrafficMap = new SparseArray<>();

    /**
     * Null means not yet probed; isTrafficAvailable fills it on first use.
     */
    public static Boolean trafficAvailable = null;

    public static boolean isBelowNougat() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N;
    }

    public static void initTrafficAvailable() {
        // Whether any source reports traffic for the "android" package decides this, because
        // getTrafficBytes returns -1 whenever nothing positive is found.
        trafficAvailable = (getTrafficBytes("android") > 0);
    }

    /**
     * Returns -1 for an empty name, and whenever the source reached yields zero or less, so any
     * positive result is a real byte count.
     */
    public static long getTrafficBytes(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return -1;
        }
        long bytesFromUidStat = getUidTrafficBytes(pkg);

        // getUidTrafficBytes returns 0, not -1, when the map is filled but lacks the uid or the
        // package lookup fails. In that case both fallbacks are skipped and the method ends with
        // -1.
        if (bytesFromUidStat < 0) {
            bytesFromUidStat = getProcUidTrafficBytes(pkg);
        }

        if (bytesFromUidStat < 0) {
            bytesFromUidStat = getTrafficStatsBytes(pkg);
        }

        return bytesFromUidStat > 0 ? bytesFromUidStat : -1;
    }

    /**
     * Resolves the package to its uid and reads that uid's summed bytes from the map. It gives -1
     * only while the map is empty, which lets getTrafficBytes try the other sources.
     */
    public static synchronized long getUidTrafficBytes(String pkg) {
        if (uidTrafficMap.size() == 0) {
            return -1;
        }

        long result = 0;

        try {
            int uid = HSApplication.getContext().getPackageManager().getApplicationInfo(pkg,
                    PackageManager.GET_META_DATA).uid;

            result = uidTrafficMap.get(uid, 0L);

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Rebuilds the map from scratch. Columns are taken by position after splitting on single
     * spaces: index 2 is the tag, 3 the uid, 5 received bytes and 7 sent bytes.
     */
    public static synchronized void refreshQtaguidStats() {
        uidTrafficMap.clear();
        RandomAccessFile qtagFile = null;
        try {
            String line;
            qtagFile = new RandomAccessFile(QTAGUID_STATS, "r");

            while ((line = qtagFile.readLine()) != null) {
                try {
                    String[] cols = line.split(" ");
                    // Tagged lines repeat traffic already counted in the untagged lines.
                    if (!"0x0".equals(cols[2])) {
                        continue;
                    }
                    // A short or non-numeric row throws here, and the inner catch drops only that
                    // row.
                    int uid = Integer.parseInt(cols[3]);
                    long recvBytes = Long.parseLong(cols[5]);
                    long sendBytes = Long.parseLong(cols[7]);
                    // Repeated untagged rows for one uid add up. For example, rows for uid 10057
                    // with 1000+200 and 50+0 bytes leave 1250.
                    uidTrafficMap.put(uid, recvBytes + sendBytes + uidTrafficMap.get(uid, 0L));

                } catch (Exception ex) {
                }
            }
            // This app's own uid is dropped, so getUidTrafficBytes yields 0 for it.
            int currentUid = HSApplication.getContext().getApplicationInfo().uid;
            uidTrafficMap.remove(currentUid);
        } catch (Exception e) {


        } finally {
            if (qtagFile != null) {
                try {
                    qtagFile.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Counts how many of the given apps share each uid. For example, three apps with uid 1000 give
     * the entry 1000→3.
     */
    public static SparseIntArray countAppsByUid(List<? extends HSAppInfo> appInfos) {
        SparseIntArray uidMap = new SparseIntArray();
        for (HSAppInfo appInfo : appInfos) {
            int count = uidMap.get(appInfo.getUid(), 0);

            uidMap.put(appInfo.getUid(), count + 1);
        }
        return uidMap;
    }

    public static boolean isTrafficAvailable() {
        if (trafficAvailable == null) {
            initTrafficAvailable();
        }

        // Unboxes the flag set by initTrafficAvailable.
        return trafficAvailable;
    }

    /**
     * Leaves info untouched when no positive traffic total is available. Otherwise it stores the
     * total and the usage measured against the foreground or background baseline.
     */
    public static HSAppUsageInfo fillTrafficUsage(HSAppUsageInfo info, boolean runOnForeground, boolean isSystemApp) {
        long traffic = getTrafficBytes(info.getPackageName());

        if (traffic <= 0) {
            return info;
        }

        long baseline = 0;

        try {
            if (runOnForeground) {
                baseline = UsageStatsProvider.getInstance().getForegroundBytes(info.getPackageName());

            } else {
                baseline = UsageStatsProvider.getInstance().getBackgroundBytes(info.getPackageName());
            }
        } catch (Exception e) {
        }

        long usage = 0;

        // Usage stays 0 for system apps and when no baseline exists. A total below the baseline
        // counts in full: traffic 5000 with baseline 3000 gives 2000, and traffic 1000 with
        // baseline 3000 gives 1000.
        if (baseline > 0 && !isSystemApp) {
            usage = traffic >= baseline ? traffic - baseline : traffic;
        }
        info.setTrafficBytes(traffic);
        info.setUsageBytes(usage);

        return info;
    }
    /**
     * Adds the tcp_rcv and tcp_snd counters from the uid's /proc/uid_stat directory. It gives -1
     * when the uid has no entry there.
     */
    public static long getProcUidTrafficBytes(String pkg) {
        BufferedReader rcvIn = null;

        BufferedReader sndIn = null;

        long uidTrafficAbsDataSinceBoot = -1;

        try {
            ApplicationInfo appInfo  = HSApplication.getContext().getPackageManager()
                    .getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            // If the directory is absent, list() returns null, and the exception from
            // Arrays.asList makes the method return -1.
            List<String> uidList = Arrays.asList(new File("/proc/uid_stat/").list());

            if (uidList.contains(String.valueOf(appInfo.uid))) {
                File statsDir = new File("/proc/uid_stat/" + String.valueOf(appInfo.uid));
                rcvIn = new BufferedReader(new FileReader(new File(statsDir, "tcp_rcv")));
                sndIn = new BufferedReader(new FileReader(new File(statsDir, "tcp_snd")));

                String readStr = rcvIn.readLine();

                if (readStr != null) {
                    uidTrafficAbsDataSinceBoot = Long.valueOf(readStr);
                }

                readStr = sndIn.readLine();

                if (readStr != null) {
                    uidTrafficAbsDataSinceBoot += Long.valueOf(readStr);
                }
               
                return uidTrafficAbsDataSinceBoot;
            }
            return -1;
        } catch (Exception e) {
        } finally {
            try {
                if (sndIn != null) {
                    sndIn.close();
                }
                if (rcvIn != null) {
                    rcvIn.close();
                }
            } catch (Exception e) {
            }
        }
        // On a read error the value gathered so far is returned
        return uidTrafficAbsDataSinceBoot;
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * Sums utime, stime, cutime and cstime (stat fields 14–17, in clock ticks) over all of the
     * app's pids, then stores the total and the part above the CPU baseline.
     */
    public static HSAppUsageInfo fillCpuUsage(HSAppUsageInfo info) {
        if (info == null || info.getPids() == null || info.getPids().length == 0) {
            return info;
        }

        int[] pids = info.getPids();

        long totalCpu = 0;

        RandomAccessFile pidStatRA = null;

        for (int pid : pids) {
            try {
                pidStatRA = new RandomAccessFile("/proc/" + pid + "/stat", "r");

                String[] fields = pidStatRA.readLine().split(" ");

                long totalCpuTime = Long.parseLong(fields[13]) +
                        Long.parseLong(fields[14]) +
                        Long.parseLong(fields[15]) +
                        Long.parseLong(fields[16]);

                totalCpu += totalCpuTime;

            } catch (Exception e) {
                // Ignore
            } finally {
                if (pidStatRA != null) {
                    try {
                        pidStatRA.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        long usage = 0;

        try {
            long baseline = UsageStatsProvider.getInstance().getCpuBaseline(info.getPackageName());

            // A total below the baseline leaves usage at 0. For example, 800 ticks against a
            // baseline of 500 gives 300.
            if (totalCpu - baseline >= 0) {
                usage = totalCpu - baseline;
            }
        } catch (Exception e) {
        }

        info.setTotalCpuTime(totalCpu);
        info.setCpuUsage(usage);

        return info;
    }

    /**
     * TrafficStats reports -1 (UNSUPPORTED) per direction when it has no data. The sum is then
     * negative, and getTrafficBytes turns it into -1.
     */
    public static long getTrafficStatsBytes(String pkg) {
        long uidTrafficAbsDataSinceBoot = -1;

        try {
            ApplicationInfo appInfo  = HSApplication.getContext().getPackageManager()
                    .getApplicationInfo(pkg, PackageManager.GET_META_DATA);

            long sndData = TrafficStats.getUidTxBytes(appInfo.uid);

            long rcvData = TrafficStats.getUidRxBytes(appInfo.uid);

            uidTrafficAbsDataSinceBoot = sndData + rcvData;

        } catch (Exception e) {

        }

        return uidTrafficAbsDataSinceBoot;
    }

    /**
     * Queries the PSS of each pid in KB and weights it by the proportion at the same index, so the
     * proportions array must be at least as long as the pids array.
     */
    public static HSAppUsageInfo fillMemoryUsage(HSAppUsageInfo info) {
        if (info == null || info.getPids() == null || info.getPids().length == 0) {
            return info;
        }

        try {
            ActivityManager am = (ActivityManager) HSApplication.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);

            int[] pids = info.getPids();

            double[] pidPssProportions = info.getPssProportions();

            int totalPss = 0;

            for (int i = 0; i < pids.length; i++) {
                int pid = pids[i];

                Debug.MemoryInfo[] processMemoryInfo = am.getProcessMemoryInfo(new int[]{pid});

                int pss = processMemoryInfo[0].getTotalPss();

                double pidPssProportion = pidPssProportions[i];

                double usageMemory = pss * pidPssProportion;

                // The compound assignment narrows to int on each step, dropping fractions. For
                // example, 1001 KB × 0.5 adds 500.
                totalPss += usageMemory;
            }
            // Converts KB to bytes: 500 KB becomes 512000.
            info.setMemoryBytes(totalPss * 1024L);

        } catch (Exception e) {
            // A failure partway through leaves the memory figure unset on info.
            e.printStackTrace();
        }
        return info;
    }
}
