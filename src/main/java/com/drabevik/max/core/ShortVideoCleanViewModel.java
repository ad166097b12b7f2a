package com.drabevik.max.core;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The short-video clean list: the app caches and videos the last scan found (JunkScanManager,
 * CacheScanManager), what is selected, and the clean. The app caches start selected, the videos
 * not.
 */
public class ShortVideoCleanViewModel extends ViewModel {

    /** All that was found. */
    public final MutableLiveData<Long> totalSize = new MutableLiveData<>();
    /** The selection the clean button offers. */
    public final MutableLiveData<Long> selectedSize = new MutableLiveData<>();
    /** The selected app caches. */
    public final MutableLiveData<Long> appCacheSize = new MutableLiveData<>();
    /** All videos found. */
    public final MutableLiveData<Long> videoSize = new MutableLiveData<>();
    /** The selection that the clean frees. */
    public final MutableLiveData<Long> totalSelectedSize = new MutableLiveData<>();
    public final MutableLiveData<Boolean> cleanFinished = new MutableLiveData<>();

    private final Map<String, Long> appSizes;
    private final List<JunkItem> videoItems;
    private final List<String> selectedPackages = new ArrayList<>();

    public ShortVideoCleanViewModel() {
        appSizes = CacheScanManager.getInstance().getAppSizes();
        videoItems = new ArrayList<>();
        // Videos of one app stay together, so each app gets one group.
        Map<String, List<JunkItem>> byPackage = new LinkedHashMap<>();
        for (JunkItem item : JunkScanManager.getInstance().getJunkItems()) {
            List<JunkItem> list = byPackage.get(item.getPackageName());
            if (list == null) {
                list = new ArrayList<>();
                byPackage.put(item.getPackageName(), list);
            }
            list.add(item);
        }
        long videos = 0;
        for (List<JunkItem> list : byPackage.values()) {
            videoItems.addAll(list);
            for (JunkItem item : list) {
                videos += item.getSize();
            }
        }
        long caches = 0;
        for (Map.Entry<String, Long> entry : appSizes.entrySet()) {
            selectedPackages.add(entry.getKey());
            caches += entry.getValue();
        }
        totalSize.setValue(caches + videos);
        videoSize.setValue(videos);
        appCacheSize.setValue(caches);
        selectedSize.setValue(caches);
        totalSelectedSize.setValue(caches);
    }

    public String getTotalTitle() {
        return HSApplication.getContext().getString(R.string.short_video_app_clean_title);
    }

    public Map<String, Long> getAppSizes() {
        return appSizes;
    }

    public List<JunkItem> getVideoItems() {
        return videoItems;
    }

    public boolean isPackageSelected(String packageName) {
        return selectedPackages.contains(packageName);
    }

    /** Selects or clears one app's cache. */
    public void setPackageSelected(String packageName, boolean selected) {
        if (selected == isPackageSelected(packageName)) {
            return;
        }
        Long size = appSizes.get(packageName);
        long change = size == null ? 0 : (selected ? size : -size);
        if (selected) {
            selectedPackages.add(packageName);
        } else {
            selectedPackages.remove(packageName);
        }
        appCacheSize.setValue(appCacheSize.getValue() + change);
        selectedSize.setValue(selectedSize.getValue() + change);
        totalSelectedSize.setValue(totalSelectedSize.getValue() + change);
    }

    public void updateSelectedPackages(List<String> packageNames) {
        long before = sumSelectedCaches();
        selectedPackages.clear();
        selectedPackages.addAll(packageNames);
        long change = sumSelectedCaches() - before;
        appCacheSize.setValue(appCacheSize.getValue() + change);
        selectedSize.setValue(selectedSize.getValue() + change);
        totalSelectedSize.setValue(totalSelectedSize.getValue() + change);
    }

    private long sumSelectedCaches() {
        long sum = 0;
        for (String packageName : selectedPackages) {
            Long size = appSizes.get(packageName);
            if (size != null) {
                sum += size;
            }
        }
        return sum;
    }

    public long getTotalSelectedSize() {
        Long size = totalSelectedSize.getValue();
        return size == null ? 0 : size;
    }

    /** Deletes the given videos and the selected app caches on a worker thread. */
    public void startClean(final List<JunkItem> cleanItems) {
        final List<String> packages = new ArrayList<>(selectedPackages);
        new Thread(() -> {
            for (JunkItem item : cleanItems) {
                item.delete();
            }
            JunkScanManager.getInstance().removeJunkItems(cleanItems);
            CacheScanManager.getInstance().clean(packages);
            cleanFinished.postValue(true);
        }).start();
    }

    public void release() {
    }
}
