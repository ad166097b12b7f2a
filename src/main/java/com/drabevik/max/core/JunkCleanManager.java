package com.drabevik.max.core;

import android.os.Environment;

import com.bridazo.test.module.junkclean.model.AdJunkWrapper;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.module.junkclean.model.MemoryJunkWrapper;
import com.bridazo.test.module.junkclean.model.SystemJunkWrapper;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The junk of the last scan (JunkScanner's CleanResult) as items the user can untick, the sizes
 * of what is ticked, and the clean: files and folders are deleted, apps holding memory stopped.
 */
public class JunkCleanManager {

    private static final JunkCleanManager INSTANCE = new JunkCleanManager();

    private List<SystemJunkWrapper> systemJunks;
    private List<AppJunkWrapper> appJunks;
    private List<AdJunkWrapper> adJunks;
    private List<MemoryJunkWrapper> memoryJunks;
    private long cleanedSize;
    private Object loadedFrom;

    public static JunkCleanManager getInstance() {
        return INSTANCE;
    }

    /** Builds the items from the last scan, again whenever a newer scan has ended. */
    private void load() {
        CleanResult result = JunkScanner.getInstance().getCleanResult();
        Object scan = result.isFinished() ? result.getScanResult() : null;
        if (systemJunks != null && scan == loadedFrom) {
            return;
        }
        loadedFrom = scan;
        systemJunks = new ArrayList<>();
        for (HSAppSysCache cache : result.getSysCacheList()) {
            systemJunks.add(selected(new SystemJunkWrapper(cache)));
        }
        appJunks = new ArrayList<>();
        for (HSAppJunkCache cache : result.getJunkList()) {
            AppJunkWrapper same = null;
            for (AppJunkWrapper wrapper : appJunks) {
                if (wrapper.getPackageName().equals(cache.getPackageName()) && wrapper.residual == cache.residual) {
                    same = wrapper;
                }
            }
            if (same == null) {
                appJunks.add(selected(new AppJunkWrapper(cache)));
            } else {
                same.addCache(cache);
            }
        }
        adJunks = new ArrayList<>();
        for (HSPathFileCache cache : result.getPathList()) {
            adJunks.add(selected(new AdJunkWrapper(cache)));
        }
        memoryJunks = new ArrayList<>();
        for (HSAppMemory memory : result.getMemoryList()) {
            memoryJunks.add(selected(new MemoryJunkWrapper(memory)));
        }
    }

    private static <T extends JunkWrapper> T selected(T wrapper) {
        wrapper.setSelected(true);
        return wrapper;
    }

    public List<SystemJunkWrapper> getSystemJunks() {
        load();
        return systemJunks;
    }

    public List<AppJunkWrapper> getAppJunks() {
        load();
        return appJunks;
    }

    public List<AdJunkWrapper> getAdJunks() {
        load();
        return adJunks;
    }

    public List<MemoryJunkWrapper> getMemoryJunks() {
        load();
        return memoryJunks;
    }

    private static long selectedSize(List<? extends JunkWrapper> junks) {
        long size = 0;
        for (JunkWrapper junk : junks) {
            if (junk.isSelected()) {
                size += junk.getSize();
            }
        }
        return size;
    }

    public long getSystemJunkSize() {
        return selectedSize(getSystemJunks());
    }

    public long getAppJunkSize() {
        return selectedSize(getAppJunks());
    }

    public long getFileCacheSize() {
        return selectedSize(getAdJunks());
    }

    public long getMemoryJunkSize() {
        return selectedSize(getMemoryJunks());
    }

    /** The ticked junk of every kind. */
    public long getTotalSize() {
        return getSystemJunkSize() + getAppJunkSize() + getFileCacheSize() + getMemoryJunkSize();
    }

    public long getSelectedSize() {
        return getTotalSize();
    }

    public long getSelectedJunkSize() {
        return getTotalSize();
    }

    public long getTotalJunkSize() {
        return getTotalSize();
    }

    public long getJunkSize() {
        return getTotalSize();
    }

    /** The size the last clean removed. */
    public long getCleanedSize() {
        return cleanedSize;
    }

    /** Cleans the ticked junk; the next scan starts afresh. */
    public void startClean() {
        long cleaned = 0;
        List<HSAppMemory> stopApps = new ArrayList<>();
        for (SystemJunkWrapper junk : getSystemJunks()) {
            if (junk.isSelected()) {
                cleaned += junk.getSize();
                JunkScanManager3.deleteContents(new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + junk.getPackageName() + "/cache"));
            }
        }
        for (AppJunkWrapper junk : getAppJunks()) {
            if (junk.isSelected()) {
                cleaned += junk.getSize();
                for (HSAppJunkCache cache : junk.caches) {
                    JunkScanManager3.delete(new File(cache.getPath()));
                }
            }
        }
        for (AdJunkWrapper junk : getAdJunks()) {
            if (junk.isSelected()) {
                cleaned += junk.getSize();
                for (HSPathFileCache cache : junk.cacheFiles) {
                    JunkScanManager3.delete(new File(cache.getPath()));
                }
            }
        }
        for (MemoryJunkWrapper junk : getMemoryJunks()) {
            if (junk.isSelected()) {
                cleaned += junk.getSize();
                stopApps.add(junk.appMemory);
            }
        }
        if (!stopApps.isEmpty()) {
            MemoryScanner.getInstance().killApps(stopApps, new MemoryScanner.MemoryListener() {
            });
            JunkCleanStore.setLastCleanedMemoryTime();
        }
        cleanedSize = cleaned;
        JunkCleanStore.markRealCleanTime();
        JunkCleanStore.setRealCleanInCurrentSession(true);
        JunkCleanStore.setLastCleanJunkSize(cleaned);
        JunkCleanStore.addTotalCleanedJunkSize(cleaned);
        JunkScanner.getInstance().getCleanResult().reset();
    }

    public void clean() {
        startClean();
    }

    /** Forgets the items, so they are built again from the next scan. */
    public void reset() {
        loadedFrom = null;
        systemJunks = null;
        appJunks = null;
        adJunks = null;
        memoryJunks = null;
    }

    /** Builds the items afresh from the last scan before a result screen shows them. */
    public void prepareResult() {
        reset();
        load();
    }
}
