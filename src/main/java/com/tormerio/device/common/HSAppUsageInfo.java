package com.tormerio.device.common;

/**
 * What one app used: its processes (pids, and each one's share of the process memory), network
 * bytes, CPU time and memory, and the battery share worked out from them.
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
    public int[] getPids() {
        return pids;
    }

    public void setPids(int[] pids) {
        this.pids = pids == null ? new int[0] : pids;
    }

    /** Each process's share (0..1) of its memory that counts for this app, by the order of getPids(). */
    public double[] getPssProportions() {
        return pssProportions;
    }

    public void setPssProportions(double[] proportions) {
        this.pssProportions = proportions == null ? new double[0] : proportions;
    }

    /** Time in the foreground (ms). */
    public long getForegroundTime() {
        return foregroundTime;
    }

    public void setForegroundTime(long foregroundTime) {
        this.foregroundTime = foregroundTime;
    }

    /** All network bytes the app's uid has sent and received. */
    public long getTrafficBytes() {
        return trafficBytes;
    }

    public void setTrafficBytes(long trafficBytes) {
        this.trafficBytes = trafficBytes;
    }

    /** Network bytes used since the monitor's baseline. */
    public long getUsageBytes() {
        return usageBytes;
    }

    public void setUsageBytes(long usageBytes) {
        this.usageBytes = usageBytes;
    }

    /** Total CPU time of the app's processes (clock ticks). */
    public long getTotalCpuTime() {
        return totalCpuTime;
    }

    public void setTotalCpuTime(long totalCpuTime) {
        this.totalCpuTime = totalCpuTime;
    }

    /** CPU time used since the monitor's baseline (clock ticks). */
    public long getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(long cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    /** Memory held, in MB (the battery saver counts each MB as a minute of battery it saves). */
    public int getMemoryMb() {
        return (int) (memoryBytes / (1024 * 1024));
    }

    public void setMemoryBytes(long memoryBytes) {
        this.memoryBytes = memoryBytes;
    }

    /**
     * Power score: CPU seconds used since the baseline (100 ticks a second), plus one point per
     * minute in the foreground and per 100 MB of memory held. Under 1 the app used next to no power.
     */
    public double getPowerScore() {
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
