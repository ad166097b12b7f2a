package com.drabevik.max.core;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/** What the last junk scan found: the items of each kind and the scan's totals. */
public class CleanResult {

    private final List<HSAppSysCache> sysCacheList = new ArrayList<>();
    private final List<HSAppMemory> memoryList = new ArrayList<>();
    private final List<HSAppJunkCache> junkList = new ArrayList<>();
    private final List<HSPathFileCache> pathList = new ArrayList<>();
    private JunkScanner.ScanResult2 scanResult;

    public List<HSAppSysCache> getSysCacheList() {
        return sysCacheList;
    }

    public List<HSAppMemory> getMemoryList() {
        return memoryList;
    }

    public List<HSAppJunkCache> getJunkList() {
        return junkList;
    }

    public List<HSPathFileCache> getPathList() {
        return pathList;
    }

    /** The scan ended; its totals are kept. */
    public void setResult(JunkScanner.ScanResult2 result) {
        scanResult = result;
    }

    public JunkScanner.ScanResult2 getScanResult() {
        return scanResult != null ? scanResult : new JunkScanner.ScanResult2();
    }

    public boolean isFinished() {
        return scanResult != null;
    }

    public long getJunkSize() {
        return scanResult != null ? scanResult.getTotalJunkSize() : 0L;
    }

    public void reset() {
        scanResult = null;
        sysCacheList.clear();
        memoryList.clear();
        junkList.clear();
        pathList.clear();
    }
}
