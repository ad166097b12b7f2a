/*
 * Holds, as a process-wide singleton, the results of a photo cleanup scan and passes every change
 * on to registered listeners. bindScanService starts a cache scan and binds a service whose scan,
 * similar and blur callbacks each post onto the main-thread handler. There they fill the image
 * lists and similarity groups and set one ready flag per stream. Three SelectionGroup instances
 * hold user picks; deleting them goes through a background DeleteTask and a main-thread
 * DeleteTaskDone, which prune every collection and relay the removals. clearState, or release,
 * which also drops listeners, undoes a scan, and bindScanService must run again before new results
 * arrive.
 */
package com.drabevik.max.core;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;
import com.bridazo.test.module.photomanager.worker.PhotoManagerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoManagerController {

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built controller to
     * other threads.
     */
    public static volatile PhotoManagerController INSTANCE = null;

    /**
     * These are plain ArrayLists; the scan callbacks and DeleteTaskDone change them only from
     * runnables posted to mainHandler, so callers should read and change them on the main thread
     * too.
     */
    public final List<ImageInfo> allImages = new ArrayList<>();
    public final List<ImageInfo> duplicateImages = new ArrayList<>();
    public final List<ImageInfo> blurryImages = new ArrayList<>();
    /**
     * Filled by cacheCallback with entries of positive size only; deleteCacheItems drops entries
     * from it before cleaning them.
     */
    public final List<HSAppSysCache> cacheItems = new ArrayList<>();

    /**
     * Keyed by the group id each scanned image carries; a group starts with one image, and only
     * groups with two or more count as similar in the getters below.
     */
    @SuppressLint("UseSparseArrays")
    public final Map<Integer, ImageInfoGroup> groupsByKey = new ConcurrentHashMap<>();

    /**
     * HashSets: registering the same listener twice keeps one entry, and notification order is
     * unspecified. A listener must not add or remove listeners of its own kind while being
     * notified, since the relay loops iterate these sets directly.
     */
    public final Set<ImageListener> imageListeners = new HashSet<>();
    public final Set<CacheListener> cacheCleanListeners = new HashSet<>();
    public final Set<GroupListener> groupListeners = new HashSet<>();
    public final Set<RequestSelectionListener> requestListeners = new HashSet<>();
    public final Set<DeleteListener> deleteListeners = new HashSet<>();
    public final Set<SimilarSelectionListener> similarListeners = new HashSet<>();
    public final Set<BlurryListener> blurryListeners = new HashSet<>();
    public final Set<CacheSelectionListener> cacheListeners = new HashSet<>();

    /**
     * Each selection relays its changes to a different listener set: primary to cacheListeners,
     * secondary to requestListeners, tertiary to similarListeners.
     */
    public final SelectionGroup primaryGroup = new PrimarySelection(this);
    public final SelectionGroup secondaryGroup = new SecondarySelection(this);
    public final SelectionGroup tertiaryGroup = new TertiarySelection(this);

    /**
     * Set when the bound service connects and nulled by clearState, which calls the service only
     * when it is not null.
     */
    public IPhotoCleanerService service;
    public ServiceConnection serviceConnection;

    /**
     * Every scan callback and every deletion result is posted here, which serializes all changes
     * to the lists onto the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * running stops a second bind; each of the four ready flags turns true when its scan stream
     * ends, whether by error or by success.
     */
    public boolean running;
    public boolean blurryReady;
    public boolean similarReady;
    public boolean duplicateReady;
    public boolean photoReady;

    public PhotoManagerController() {}

    /**
     * Receives the cache scan started in bindScanService; both outcomes set similarReady and
     * notify cache listeners, so a failure adds nothing but still ends the wait.
     */
    public final JunkScanManager3.SysCacheListener cacheCallback = new JunkScanManager3.SysCacheListener() {
        @Override
        public void onFailed(int errorCode, String message) {
            similarReady = true;
            relayCleanupFinished();
        }

        @Override
        public void onProgressUpdated(int current, int total, HSAppSysCache cacheUnit) {
        }

        @Override
        public void onSucceeded(List<HSAppSysCache> cacheUnitList, long cacheSize) {
            for (HSAppSysCache item : cacheUnitList) {
                // Zero-size entries are dropped, so getCacheSize and the cache list cover only
                // entries with a positive size.
                if (item.getSize() > 0) {
                    cacheItems.add(item);
                }
            }
            similarReady = true;
            relayCleanupFinished();
        }

        @Override
        public void onStarted() {
        }
    };

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check inside the lock stops two racing threads from each creating one.
     */
    public static PhotoManagerController getInstance() {
        if (INSTANCE == null) {
            synchronized (PhotoManagerController.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PhotoManagerController();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The peek helpers hand out the live collections, not copies, so DeleteTaskDone can prune them
     * in place.
     */
    public static List<ImageInfo> peekAllImages(PhotoManagerController controller) {
        return controller.allImages;
    }

    public static List<ImageInfo> peekBlurryImages(PhotoManagerController controller) {
        return controller.blurryImages;
    }

    public static List<ImageInfo> peekDuplicateImages(PhotoManagerController controller) {
        return controller.duplicateImages;
    }

    public static Map<Integer, ImageInfoGroup> peekGroupsByKey(PhotoManagerController controller) {
        return controller.groupsByKey;
    }

    public static Handler peekMainHandler(PhotoManagerController controller) {
        return controller.mainHandler;
    }

    public static SelectionGroup peekPrimaryGroup(PhotoManagerController controller) {
        return controller.primaryGroup;
    }

    public static SelectionGroup peekSecondaryGroup(PhotoManagerController controller) {
        return controller.secondaryGroup;
    }

    public static SelectionGroup peekTertiaryGroup(PhotoManagerController controller) {
        return controller.tertiaryGroup;
    }

    /**
     * Listeners are cleared before the state, so the clearItems calls that clearState makes on the
     * selections notify no one.
     */
    public void release() {
        clearListeners();
        clearState();
    }

    /**
     * Registration only adds to or removes from a set; nothing is replayed, so a listener added
     * after a scan has ended receives only later events.
     */
    public void addImageListener(ImageListener listener) {
        imageListeners.add(listener);
    }

    public void addCacheListener(CacheListener listener) {
        cacheCleanListeners.add(listener);
    }

    public void addGroupListener(GroupListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(GroupListener listener) {
        groupListeners.remove(listener);
    }

    public void addRequestListener(RequestSelectionListener listener) {
        requestListeners.add(listener);
    }

    public void removeRequestListener(RequestSelectionListener listener) {
        requestListeners.remove(listener);
    }

    public void addDeleteListener(DeleteListener listener) {
        deleteListeners.add(listener);
    }

    public void removeDeleteListener(DeleteListener listener) {
        deleteListeners.remove(listener);
    }

    public void addSimilarListener(SimilarSelectionListener listener) {
        similarListeners.add(listener);
    }

    public void removeSimilarListener(SimilarSelectionListener listener) {
        similarListeners.remove(listener);
    }

    public void addBlurryListener(BlurryListener listener) {
        blurryListeners.add(listener);
    }

    public void removeBlurryListener(BlurryListener listener) {
        blurryListeners.remove(listener);
    }

    public void addCacheSelectionListener(CacheSelectionListener listener) {
        cacheListeners.add(listener);
    }

    public void removeCacheSelectionListener(CacheSelectionListener listener) {
        cacheListeners.remove(listener);
    }

    public void openPhotoManager(Context context) {
        Intent gotoIntent = new Intent(context, PhotoManagerMainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a PhotoManagerMainActivity already at the top
        // of the stack instead of stacking a second one.
        gotoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(gotoIntent);
    }

    public void bindScanService() {
        // A second call while a scan is running returns at once; only clearState resets running.
        if (running) {
            return;
        }

        running = true;
        // The ready flags are reset before any scan starts, so the is...Ready getters never report
        // a true left over from an earlier run.
        blurryReady = false;
        duplicateReady = false;
        photoReady = false;
        similarReady = false;

        // The cache scan reports through cacheCallback on mainHandler, independently of the
        // service binding below.
        JunkScanManager3.getInstance().startScan(cacheCallback, mainHandler);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                // asInterface wraps the binder; the three registrations that follow each sit in
                // their own try, so a RemoteException in one does not skip the others.
                service = IPhotoCleanerService.PhotoCleanerServiceStub.asInterface(iBinder);

                try {
                    // This callback feeds the similarity groups: images are bucketed by groupId,
                    // and group listeners are told when a group forms or grows and when the scan
                    // ends.
                    service.unregisterCallback(new IPhotoScanCallback.PhotoScanCallbackStub() {
                        @Override
                        public void onScanError(int errorCode, String message) {
                            // An error ends this stream just like onScanFinished does:
                            // duplicateReady turns true and the groups are refreshed.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        duplicateReady = true;
                                        relayGroupsChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onScanStarted() {
                        }

                        @Override
                        public void onPhotoScanned(int totalCount, final int current, final ImageInfo info) {
                            // Images without a path are dropped before anything is posted.
                            if (info.path == null)
                                return;

                            // The group map is changed only inside this posted runnable, on the
                            // main thread, even though it is a ConcurrentHashMap.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The group is created the first time its id is seen, so
                                        // the get below finds it.
                                        if (!groupsByKey.containsKey(info.groupId)) {
                                            groupsByKey.put(info.groupId, new ImageInfoGroup(info.groupId));
                                        }

                                        // Example: the first image with groupId 7 creates group 7
                                        // holding one image and sends no event; the second fires
                                        // relayGroupChanged; the third and each later one fire
                                        // relayGroupItemAdded.
                                        ImageInfoGroup existedGroup = groupsByKey.get(info.groupId);
                                        if (existedGroup != null) {
                                            existedGroup.addImage(info);
                                            // a group is reported as new once it holds two images
                                            if (existedGroup.getImageCount() == 2) {
                                                relayGroupChanged(existedGroup);
                                            } else if (existedGroup.getImageCount() > 2) {
                                                relayGroupItemAdded(info, existedGroup);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onScanFinished() {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        duplicateReady = true;
                                        relayGroupsChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    // This callback fills allImages and blurryImages; its end, successful or not,
                    // sets photoReady and sends the blurry and image refreshes.
                    service.setListener(1, new IPhotoSimilarCallback.PhotoSimilarCallbackStub() {
                        @Override
                        public void onSimilarError(int errorCode, String message) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        photoReady = true;
                                        relayBlurryUpdated();
                                        relayPhotoRefreshed();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSimilarStarted() {
                        }

                        @Override
                        public void onSimilarFinished() {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        photoReady = true;
                                        relayBlurryUpdated();
                                        relayPhotoRefreshed();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSimilarFound(final ImageInfo info) {
                            if (info.path == null)
                                return;

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Every found image goes to allImages; only those that
                                        // ImageUtils.isBlurry accepts also go to blurryImages, and
                                        // the blurry event is sent before the image event.
                                        allImages.add(info);
                                        if (ImageUtils.isBlurry(info)) {
                                            blurryImages.add(info);
                                            relayBlurryItemAdded(info);
                                        }
                                        relayPhotoAdded(info);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    // This callback fills duplicateImages with the images ImageFilter accepts and
                    // reports each one to delete listeners; its end sets blurryReady and calls
                    // onDeleteFinished on them.
                    service.registerCallback(new IPhotoBlurCallback.PhotoBlurCallbackStub() {
                        @Override
                        public void onBlurError(int errorCode, String message) {
                            // As with the other streams, an error is handled exactly like a normal
                            // finish.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        blurryReady = true;
                                        relayCleanupSizeChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onBlurStarted() {
                        }

                        @Override
                        public void onBlurFound(int totalCount, final int current, final ImageInfo imageInfo) {
                            if (imageInfo.path == null)
                                return;

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // ImageFilter.accept alone decides membership; a rejected
                                        // image produces no event.
                                        if (ImageFilter.accept(imageInfo)) {
                                            duplicateImages.add(imageInfo);
                                            relayDeleteItem(imageInfo);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onBlurFinished() {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        blurryReady = true;
                                        relayCleanupSizeChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running; results then arrive through
        // onServiceConnected above.
        Intent intent = new Intent(HSApplication.getContext(), PhotoManagerService.class);
        HSApplication.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stops a running scan, then empties every collection and selection; when nothing is running,
     * only the emptying part runs.
     */
    public void clearState() {
        if (running) {
            // Failures while stopping or unbinding are logged and swallowed, and running still
            // turns false, so a later bindScanService can start again.
            try {
                if (service != null) {
                    service.startScan();
                    service.stopScan();
                    service.clearPhotos();
                }
                JunkScanManager3.getInstance().stopScan(cacheCallback);
                HSApplication.getContext().unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }

            running = false;
        }

        // Removing every queued runnable first drops scan results that were posted but have not
        // yet run, so they cannot refill the lists cleared below.
        mainHandler.removeCallbacksAndMessages(null);
        allImages.clear();
        duplicateImages.clear();
        cacheItems.clear();
        blurryImages.clear();
        groupsByKey.clear();

        // clearItems notifies the selection listeners with false, unless release has already
        // cleared them.
        primaryGroup.clearItems();
        secondaryGroup.clearItems();
        tertiaryGroup.clearItems();

        blurryReady = false;
        similarReady = false;
        duplicateReady = false;
        photoReady = false;

        // The connection and the service are dropped last; the next bindScanService builds new
        // ones.
        serviceConnection = null;
        service = null;
    }

    /**
     * Removes the items from cacheItems at once, before cleaning starts, so they are gone from the
     * list whether the clean succeeds or fails; the callback, if any, runs in both cases.
     */
    public void deleteCacheItems(final List<HSAppSysCache> itemsToRemove, final DeleteCompleteCallback callback) {
        cacheItems.removeAll(itemsToRemove);

        JunkScanManager3.getInstance().startClean(itemsToRemove, new JunkScanManager3.SysCacheListener() {
            @Override
            public void onFailed(int errorCode, String message) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onProgressUpdated(int current, int total, HSAppSysCache cacheUnit) {
            }

            @Override
            public void onSucceeded(List<HSAppSysCache> cacheUnitList, long cacheSize) {
                // Cache listeners receive the units the cleaner reports back, copied into a new
                // set, not the list passed in.
                relayCacheRemoved(new HashSet<>(cacheUnitList));
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onStarted() {
            }
        }, mainHandler);
    }

    /** The app caches found by the cache scan (the list itself). */
    public List<HSAppSysCache> getAppSysCaches() {
        return cacheItems;
    }

    /**
     * Sums into a long, which holds the total of many large entries where an int would overflow;
     * an empty list gives 0.
     */
    public long getCacheSize() {
        long size = 0;
        for (HSAppSysCache item : cacheItems) {
            size += item.getSize();
        }
        return size;
    }

    /**
     * Totals duplicateImages, the list that the blur callback fills through ImageFilter.
     */
    public long getDuplicateSize() {
        long size = 0;
        for (ImageInfo image : duplicateImages) {
            size += image.size;
        }
        return size;
    }

    public long getBlurryImagesSize() {
        long size = 0;
        for (ImageInfo image : blurryImages) {
            size += image.size;
        }
        return size;
    }

    public long getAllImagesSize() {
        long size = 0;
        for (ImageInfo image : allImages) {
            size += image.size;
        }
        return size;
    }

    /**
     * Counts images rather than groups, and only in groups of two or more. Example: groups holding
     * 1, 2 and 3 images give 2 + 3 = 5.
     */
    public int getGroupCount() {
        int count = 0;
        for (ImageInfoGroup group : groupsByKey.values()) {
            if (group.getImageCount() > 1) {
                count += group.getImageCount();
            }
        }
        return count;
    }

    /**
     * Uses the same filter as getGroupCount, so a single-image group adds nothing to the size.
     */
    public long getGroupSize() {
        long size = 0;
        for (ImageInfoGroup group : groupsByKey.values()) {
            if (group.getImageCount() > 1) {
                size += group.getTotalSize();
            }
        }
        return size;
    }

    /**
     * Returns the number of entries in duplicateImages, not in allImages.
     */
    public int getPhotoCount() {
        return duplicateImages.size();
    }

    /**
     * The Copy getters return new ArrayLists, so callers can sort or trim them without touching
     * controller state; the ImageInfo objects themselves are shared.
     */
    public List<HSAppSysCache> getCacheItemsCopy() {
        return new ArrayList<>(cacheItems);
    }

    public List<ImageInfo> getDuplicateImagesCopy() {
        return new ArrayList<>(duplicateImages);
    }

    /**
     * Copies at most limit leading entries. Example: with 5 images, limit 3 gives the first 3 and
     * limit 10 gives all 5. A negative limit makes subList throw.
     */
    public List<ImageInfo> getDuplicateImagesUpTo(int limit) {
        return new ArrayList<>(duplicateImages.subList(0, Math.min(duplicateImages.size(), limit)));
    }

    public List<ImageInfo> getBlurryImagesCopy() {
        return new ArrayList<>(blurryImages);
    }

    public SelectionGroup getPrimaryGroup() {
        return primaryGroup;
    }

    public SelectionGroup getSecondaryGroup() {
        return secondaryGroup;
    }

    public SelectionGroup getTertiaryGroup() {
        return tertiaryGroup;
    }

    /**
     * Filters out single-image groups, then sorts ascending by groupId; compareTo on boxed ints
     * avoids the overflow that a subtraction comparator could hit.
     */
    public List<ImageInfoGroup> getSimilarGroupsSorted() {
        List<ImageInfoGroup> groups = new ArrayList<>();
        for (ImageInfoGroup group : groupsByKey.values()) {
            if (group.getImageCount() > 1)
                groups.add(group);
        }

        Collections.sort(groups, new Comparator<ImageInfoGroup>() {
            @Override
            public int compare(ImageInfoGroup groupL, ImageInfoGroup groupR) {
                return Integer.valueOf(groupL.getGroupId()).compareTo(groupR.getGroupId());
            }
        });

        return groups;
    }

    /**
     * An unknown key gives an empty list; a known key gives a new list holding that group's
     * images.
     */
    public List<ImageInfo> getGroupImages(int groupKey) {
        List<ImageInfo> result = new ArrayList<>();
        if (groupsByKey.containsKey(groupKey))
            result.addAll(groupsByKey.get(groupKey).getImages());
        return result;
    }

    /**
     * The limit is checked only after a whole group has been added, and stops the loop only when
     * exceeded, so the result can be longer than limit. Example: with limit 3 and two groups of 2,
     * the first gives 2 (not above 3), the second gives 4, and the result holds 4.
     */
    public List<ImageInfo> getSimilarImagesUpTo(int limit) {
        List<ImageInfo> result = new ArrayList<>();
        for (ImageInfoGroup group : getSimilarGroupsSorted()) {
            if (group.getImageCount() <= 1)
                continue;
            result.addAll(group.getImages());
            if (result.size() > limit)
                break;
        }
        return result;
    }

    /**
     * Set by the cache scan callback, on success or failure.
     */
    public boolean isSimilarReady() {
        return similarReady;
    }

    /**
     * Set when the blur callback finishes or fails.
     */
    public boolean isBlurryReady() {
        return blurryReady;
    }

    /**
     * Set when the photo scan callback finishes or fails.
     */
    public boolean isDuplicateReady() {
        return duplicateReady;
    }

    /**
     * Set when the similar callback finishes or fails.
     */
    public boolean isPhotoReady() {
        return photoReady;
    }

    /**
     * Empties all eight listener sets; selections and scan results stay.
     */
    public final void clearListeners() {
        imageListeners.clear();
        cacheCleanListeners.clear();
        groupListeners.clear();
        requestListeners.clear();
        deleteListeners.clear();
        similarListeners.clear();
        blurryListeners.clear();
        cacheListeners.clear();
    }

    /**
     * Each relay method calls every listener in one set synchronously on the caller's thread; this
     * one reports the end of the blur stream as onDeleteFinished.
     */
    public final void relayCleanupSizeChanged() {
        for (DeleteListener listener : deleteListeners) {
            listener.onDeleteFinished();
        }
    }

    public final void relayDeleteItem(ImageInfo info) {
        for (DeleteListener listener : deleteListeners) {
            listener.onItemAdded(info);
        }
    }

    /**
     * Called by DeleteTaskDone with the deleted set.
     */
    public final void relayDeleteSetRemoved(Set<ImageInfo> images) {
        for (DeleteListener listener : deleteListeners) {
            listener.onItemsRemoved(images);
        }
    }

    public final void relayBlurryItemAdded(ImageInfo item) {
        for (BlurryListener listener : blurryListeners) {
            listener.onItemAdded(item);
        }
    }

    public final void relayBlurryRemoved(Set<ImageInfo> items) {
        for (BlurryListener listener : blurryListeners) {
            listener.onItemsRemoved(items);
        }
    }

    public final void relayBlurryUpdated() {
        for (BlurryListener listener : blurryListeners) {
            listener.onRefreshed();
        }
    }

    /**
     * The two similar relays are driven by TertiarySelection changes.
     */
    public final void relaySimilarToggled(ImageInfo imageInfo, boolean toggledOn) {
        for (SimilarSelectionListener listener : similarListeners) {
            listener.onItemToggled(imageInfo, toggledOn);
        }
    }

    public final void relaySimilarToggleAll(boolean toggledOn) {
        for (SimilarSelectionListener listener : similarListeners) {
            listener.onAllToggled(toggledOn);
        }
    }

    /**
     * Called once the cache scan ends, on success or failure.
     */
    public final void relayCleanupFinished() {
        for (CacheListener listener : cacheCleanListeners) {
            listener.onCacheRefreshed();
        }
    }

    public final void relayCacheRemoved(Set<HSAppSysCache> items) {
        for (CacheListener listener : cacheCleanListeners) {
            listener.onCacheItemsRemoved(items);
        }
    }

    public final void relayPhotoRefreshed() {
        for (ImageListener listener : imageListeners) {
            listener.onImagesRefreshed();
        }
    }

    public final void relayPhotoAdded(ImageInfo info) {
        for (ImageListener listener : imageListeners) {
            listener.onImageAdded(info);
        }
    }

    public final void relayPhotosRemoved(Set<ImageInfo> images) {
        for (ImageListener listener : imageListeners) {
            listener.onImagesRemoved(images);
        }
    }

    /**
     * Sent when the photo scan stream ends or fails, after duplicateReady has been set.
     */
    public final void relayGroupsChanged() {
        for (GroupListener listener : groupListeners) {
            listener.onGroupsRefreshed();
        }
    }

    public final void relayGroupItemAdded(ImageInfo imageInfo, ImageInfoGroup changedGroup) {
        for (GroupListener listener : groupListeners) {
            listener.onGroupItemAdded(imageInfo, changedGroup);
        }
    }

    public final void relayGroupChanged(ImageInfoGroup changedGroup) {
        for (GroupListener listener : groupListeners) {
            listener.onGroupChanged(changedGroup);
        }
    }

    /**
     * The two cache-selection relays are driven by PrimarySelection changes.
     */
    public final void relayCacheToggleAll(boolean toggledOn) {
        for (CacheSelectionListener listener : cacheListeners) {
            listener.onAllToggled(toggledOn);
        }
    }

    public final void relayCacheItemToggled(ImageInfo imageInfo, boolean toggledOn) {
        for (CacheSelectionListener listener : cacheListeners) {
            listener.onItemToggled(imageInfo, toggledOn);
        }
    }

    public final void relayGroupSetRemoved(Set<ImageInfo> items) {
        for (GroupListener listener : groupListeners) {
            listener.onGroupItemsRemoved(items);
        }
    }

    /**
     * The two request relays are driven by SecondarySelection changes.
     */
    public final void relayRequestToggleAll(boolean toggleOn) {
        for (RequestSelectionListener listener : requestListeners) {
            listener.onAllToggled(toggleOn);
        }
    }

    public final void relayRequestItemToggled(ImageInfo imageInfo, boolean toggledOn) {
        for (RequestSelectionListener listener : requestListeners) {
            listener.onItemToggled(imageInfo, toggledOn);
        }
    }

    /**
     * Each call moves the files on a new thread; the in-memory removal and all notifications
     * follow later on the main thread through DeleteTaskDone. Callers should pass a set they will
     * not change in the meantime, since both steps read it.
     */
    public final void deleteImages(final Set<ImageInfo> items, final DeleteCompleteCallback callback) {
        new Thread(new DeleteTask(this, items, callback)).start();
    }

    /**
     * Receives the similar callback's results: one onImageAdded per found image and
     * onImagesRefreshed when that stream ends, plus onImagesRemoved after a deletion.
     */
    public interface ImageListener {

        void onImagesRemoved(Set<ImageInfo> images);

        void onImagesRefreshed();

        void onImageAdded(ImageInfo info);
    }

    /**
     * onCacheRefreshed follows the end of the cache scan; onCacheItemsRemoved follows a successful
     * deleteCacheItems.
     */
    public interface CacheListener {

        void onCacheItemsRemoved(Set<HSAppSysCache> caches);

        void onCacheRefreshed();
    }

    /**
     * onGroupChanged marks a group reaching two images, onGroupItemAdded marks each later image,
     * onGroupsRefreshed marks the end of the photo scan, and onGroupItemsRemoved marks a deletion.
     */
    public interface GroupListener {

        void onGroupItemAdded(ImageInfo info, ImageInfoGroup group);

        void onGroupItemsRemoved(Set<ImageInfo> items);

        void onGroupChanged(ImageInfoGroup changedGroup);

        void onGroupsRefreshed();
    }

    /**
     * Notified of SecondarySelection changes.
     */
    public interface RequestSelectionListener {

        void onItemToggled(ImageInfo item, boolean toggleOn);

        void onAllToggled(boolean toggleOn);
    }

    /**
     * Fed by the blur callback: onItemAdded for each image added to duplicateImages and
     * onDeleteFinished when that stream ends; onItemsRemoved follows a deletion.
     */
    public interface DeleteListener {

        void onItemsRemoved(Set<ImageInfo> images);

        void onDeleteFinished();

        void onItemAdded(ImageInfo info);
    }

    /**
     * Notified of TertiarySelection changes.
     */
    public interface SimilarSelectionListener {

        void onItemToggled(ImageInfo item, boolean toggleOn);

        void onAllToggled(boolean toggleOn);
    }

    /**
     * onItemAdded fires for each image put in blurryImages, onRefreshed when the similar stream
     * ends, and onItemsRemoved after a deletion.
     */
    public interface BlurryListener {

        void onItemsRemoved(Set<ImageInfo> images);

        void onRefreshed();

        void onItemAdded(ImageInfo info);
    }

    /**
     * Notified of PrimarySelection changes, with ImageInfo items.
     */
    public interface CacheSelectionListener {

        void onItemToggled(ImageInfo imageInfo, boolean toggledOn);

        void onAllToggled(boolean toggledOn);
    }

    /**
     * An inner class, so each instance is tied to one controller; subclasses choose which listener
     * set hears about changes. Items are kept in a HashSet, so ImageInfo equality decides what
     * counts as a duplicate.
     */
    public abstract class SelectionGroup {
        public final Set<ImageInfo> items = new HashSet<>();


        /**
         * addItem and removeItem notify only on a real change and return whether one happened, so
         * repeating either call does nothing and sends nothing.
         */
        public boolean addItem(ImageInfo item) {
            if (items.add(item)) {
                notifyItemChanged(item, true);
                return true;
            }
            return false;
        }

        public boolean removeItem(ImageInfo item) {
            if (items.remove(item)) {
                notifyItemChanged(item, false);
                return true;
            }
            return false;
        }

        /**
         * Returns the membership after the toggle: true means the item is now selected.
         */
        public boolean toggleItem(ImageInfo item) {
            if (containsItem(item)) {
                removeItem(item);
            } else {
                addItem(item);
            }
            return containsItem(item);
        }

        /**
         * Sends one bulk true notification and no per-item events, even when the list is empty;
         * duplicates in the list collapse into one entry.
         */
        public void replaceItems(List<ImageInfo> list) {
            items.clear();
            items.addAll(list);
            notifyAllChanged(true);
        }

        public boolean containsItem(ImageInfo item) {
            return items.contains(item);
        }

        /**
         * Sends a bulk false notification even when the set was already empty.
         */
        public void clearItems() {
            items.clear();
            notifyAllChanged(false);
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Sums the selected images' sizes into a long; an empty selection gives 0.
         */
        public long getTotalSize() {
            long size = 0;
            for (ImageInfo item : items) {
                size += item.size;
            }
            return size;
        }

        /**
         * Passes a copy, so later selection changes do not alter what DeleteTask moves;
         * DeleteTaskDone then removes the deleted images from this set itself.
         */
        public void deleteSelected(DeleteCompleteCallback callback) {
            deleteImages(new HashSet<>(items), callback);
        }

        abstract public void notifyItemChanged(ImageInfo item, boolean toggledOn);

        abstract public void notifyAllChanged(boolean toggledOn);
    }

    /**
     * Called at most once per delete request; for image deletion, DeleteTaskDone calls it last,
     * after all listeners.
     */
    public interface DeleteCompleteCallback {
        public void onComplete();
    }

}
