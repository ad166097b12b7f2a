package com.tormerio.device.common;

/**
 * What one app used: its processes (pids, and each one's share of the process memory), network
 * bytes, CPU time and memory, and the battery share worked out from them. The short-named members
 * are the ones the monitors call: a/w pids, ha/zw pss shares, h/z foreground time, by total bytes,
 * cr/n bytes used, fv total CPU, t CPU used, sx/g memory, c power score.
 */
public class HSAppUsageInfo extends HSAppInfo {

    private int[] pids = new int[0];
    private double[] pssProportions = new double[0];
    private long foregroundTime;
    private long trafficBytes;
    private long usageBytes;
    private long totalCpuTime;
    private long cpuUsage;
    private long memoryBytes;
    private double powerUsePercent;

    public HSAppUsageInfo() {
    }

    public HSAppUsageInfo(String packageName) {
        super(packageName);
    }

    /** The app's process ids. */
    public int[] a() {
        return pids;
    }

    public void w(int[] pids) {
        this.pids = pids == null ? new int[0] : pids;
    }

    /** Each process's share (0..1) of its memory that counts for this app, by the order of a(). */
    public double[] ha() {
        return pssProportions;
    }

    public void zw(double[] proportions) {
        this.pssProportions = proportions == null ? new double[0] : proportions;
    }

    /** Time in the foreground (ms). */
    public long h() {
        return foregroundTime;
    }

    public void z(long foregroundTime) {
        this.foregroundTime = foregroundTime;
    }

    /** All network bytes the app's uid has sent and received. */
    public long getTrafficBytes() {
        return trafficBytes;
    }

    public void by(long trafficBytes) {
        this.trafficBytes = trafficBytes;
    }

    /** Network bytes used since the monitor's baseline. */
    public long cr() {
        return usageBytes;
    }

    public void n(long usageBytes) {
        this.usageBytes = usageBytes;
    }

    /** Total CPU time of the app's processes (clock ticks). */
    public long getTotalCpuTime() {
        return totalCpuTime;
    }

    public void fv(long totalCpuTime) {
        this.totalCpuTime = totalCpuTime;
    }

    /** CPU time used since the monitor's baseline (clock ticks). */
    public long getCpuUsage() {
        return cpuUsage;
    }

    public void t(long cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    /** Memory held, in MB (the battery saver counts each MB as a minute of battery it saves). */
    public int sx() {
        return (int) (memoryBytes / (1024 * 1024));
    }

    public void g(long memoryBytes) {
        this.memoryBytes = memoryBytes;
    }

    /**
     * Power score: CPU seconds used since the baseline (100 ticks a second), plus one point per
     * minute in the foreground and per 100 MB of memory held. Under 1 the app used next to no power.
     */
    public double c() {
        return cpuUsage / 100.0 + foregroundTime / 60000.0 + memoryBytes / (100.0 * 1024 * 1024);
    }

    /** This app's share (percent) of the battery used by the listed apps. */
    public double getPowerUsePercent() {
        return powerUsePercent;
    }

    public void setPowerUsePercent(double powerUsePercent) {
        this.powerUsePercent = powerUsePercent;
    }
}
