/*
 * Keeps one shared photo-cleaning state for the app. startScan attaches a listener to
 * ImageDataLoader and binds PhotoManagerService, and each result the service sends back is posted
 * to the main thread. There it lands in pendingImages, screenshotImages, scannedImages or a group
 * in groupsByKey, and is passed on to the matching listener set. Four ImageSet instances hold the
 * user's selections and report changes through the notify methods. Deleting does the file work on
 * a new thread, then removeImages strips the images from every list, group and selection on the
 * main thread; reset undoes startScan and clears all state so a scan can start again.
 */
package com.drabevik.max.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.PhotoCleanerScanActivity;
import com.bridazo.test.module.photomanager.worker.PhotoManagerService;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoCleanerManager {

    /**
     * Double-checked locking: volatile makes the instance written inside the synchronized block
     * visible to threads that read the field without taking the lock.
     */
    public static volatile PhotoCleanerManager instance;

    public static PhotoCleanerManager getInstance() {
        if (instance == null) {
            synchronized (PhotoCleanerManager.class) {
                // Checked again under the lock, so two threads that both saw null still create
                // only one manager.
                if (instance == null) {
                    instance = new PhotoCleanerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Phase flags, set true by the callbacks built in startScan; isScanComplete needs all four,
     * and startScan and reset set them back to false.
     */
    public boolean similarScanDone;
    public boolean screenshotScanDone;
    public boolean photoScanDone;
    public boolean fileListDone;
    /**
     * Makes a second startScan return early; only reset sets it back to false.
     */
    public boolean scanStarted;

    /**
     * Filled from the blur callback with images that ImageFilter.accept passes.
     */
    public final List<ImageInfo> pendingImages = new ArrayList<>();
    /**
     * Filled from the similar callback with images that ImageUtils.isBlurry accepts.
     */
    public final List<ImageInfo> screenshotImages = new ArrayList<>();
    /**
     * Filled by the loader listener one image at a time, then replaced by the full list.
     */
    public final List<ImageInfo> scannedImages = new ArrayList<>();

    /**
     * Groups keyed by ImageInfo.groupId; a group counts toward the duplicate totals and lists only
     * once it holds more than one image.
     */
    @SuppressLint("UseSparseArrays")
    public final Map<Integer, ImageInfoGroup> groupsByKey = new ConcurrentHashMap<>();

    /**
     * Plain HashSets: each notify method iterates over a copy, so a listener may add or remove
     * itself inside its callback without a ConcurrentModificationException. Adding the same
     * listener twice keeps one entry.
     */
    public final Set<ImageListListener> imageListeners = new HashSet<>();
    public final Set<FileSelectionListener> checkListeners = new HashSet<>();
    public final Set<GroupListener> groupListeners = new HashSet<>();
    public final Set<SimilarSelectionListener> statusListeners = new HashSet<>();
    public final Set<DeleteListener> cleanListeners = new HashSet<>();
    public final Set<ImageSelectionListener> changeListeners = new HashSet<>();
    public final Set<ScanListener> scanListeners = new HashSet<>();
    public final Set<DuplicateSelectionListener> progressListeners = new HashSet<>();

    /**
     * Each subclass routes events to a different listener set: similarSelector to
     * progressListeners, screenshotSelector to checkListeners, blurrySelector (a
     * DuplicateImageSet) to statusListeners, and largeSelector (a BlurryImageSet) to
     * changeListeners.
     */
    public final ImageSet similarSelector = new SimilarImageSet(this);
    public final ImageSet screenshotSelector = new ScreenshotImageSet(this);
    public final ImageSet blurrySelector = new DuplicateImageSet(this);
    public final ImageSet largeSelector = new BlurryImageSet(this);

    /**
     * Set in startScan and cleared by reset; cleanService stays null until the binding connects.
     */
    public ServiceConnection serviceConnection;
    public IPhotoCleanerService cleanService;
    /**
     * Kept so that reset can remove the same listener object from ImageDataLoader.
     */
    private ImageDataLoader.ImageDataListener loaderListener;
    /**
     * Every service callback and the end of each delete post here, so lists and groups change on
     * the main thread; reset empties its queue.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called when the scan callback reports finish, error or timeout; a GroupListener's
     * onDeleteFinished defaults to onReset.
     */
    public final void notifyScreenshotsScanned() {
        for (GroupListener l : new HashSet<>(groupListeners)) {
            l.onDeleteFinished();
        }
    }

    public final void notifyProgressStatusChanged(boolean whetherVisible) {
        for (DuplicateSelectionListener l : new HashSet<>(progressListeners)) {
            l.onAllSelectionChanged(whetherVisible);
        }
    }

    public final void notifyProgressChangedItem(ImageInfo image, boolean selected) {
        for (DuplicateSelectionListener l : new HashSet<>(progressListeners)) {
            l.onSelectionChanged(image, selected);
        }
    }

    /**
     * Called when the similar callback finishes or fails; a ScanListener's onScanFinished defaults
     * to onClearAll.
     */
    public final void notifySimilarScanFinished() {
        for (ScanListener l : new HashSet<>(scanListeners)) {
            l.onScanFinished();
        }
    }

    public final void notifyScanItem(ImageInfo image) {
        for (ScanListener l : new HashSet<>(scanListeners)) {
            l.onItemRemoved(image);
        }
    }

    public final void notifyScanRemoved(Set<ImageInfo> removed) {
        for (ScanListener l : new HashSet<>(scanListeners)) {
            l.onSelectionChanged(removed);
        }
    }

    /**
     * Sent once per group, at the moment it reaches its second image.
     */
    public final void notifyGroupChanged(ImageInfoGroup group) {
        for (GroupListener l : new HashSet<>(groupListeners)) {
            l.onGroupAdded(group);
        }
    }

    public final void notifyImagesRemoved(Set<ImageInfo> removed) {
        for (ImageListListener listener : new HashSet<>(imageListeners)) {
            listener.onSelectionChanged(removed);
        }
    }

    /**
     * Runs on the main thread after deleteFiles. It removes the images from every group, the three
     * lists, the loader and all four selections before any listener hears of it, so listeners that
     * read back see the state without them. The callback runs last and may be null.
     */
    private void removeImages(Set<ImageInfo> images, DeleteCallback callback) {
        for (ImageInfoGroup g : groupsByKey.values()) {
            g.removeImages(images);
        }
        screenshotImages.removeAll(images);
        scannedImages.removeAll(images);
        ImageDataLoader.getInstance().removeImages(images);
        pendingImages.removeAll(images);
        screenshotSelector.selectedImages.removeAll(images);
        similarSelector.selectedImages.removeAll(images);
        blurrySelector.selectedImages.removeAll(images);
        largeSelector.selectedImages.removeAll(images);
        notifyImagesRemoved(images);
        notifyScreenshotRemoved(images);
        notifyScanRemoved(images);
        notifyCleanImagesRemoved(images);
        if (callback != null) {
            callback.onDone();
        }
    }

    public final void notifyGroupItemAdded(ImageInfo image, ImageInfoGroup group) {
        for (GroupListener l : new HashSet<>(groupListeners)) {
            l.onGroupItemChanged(image, group);
        }
    }

    public final void notifyScreenshotRemoved(Set<ImageInfo> removed) {
        for (GroupListener l : new HashSet<>(groupListeners)) {
            l.onSelectionChanged(removed);
        }
    }

    public final void notifyCheckStatus(boolean whetherVisible) {
        for (FileSelectionListener l : new HashSet<>(checkListeners)) {
            l.onSelectAllChanged(whetherVisible);
        }
    }

    public final void notifyCheckItem(ImageInfo image, boolean selected) {
        for (FileSelectionListener l : new HashSet<>(checkListeners)) {
            l.onSelectionChanged(image, selected);
        }
    }

    public final void notifySelectionStatus(boolean state) {
        for (ImageSelectionListener l : new HashSet<>(changeListeners)) {
            l.onSelectAllChanged(state);
        }
    }

    public final void notifyChangeItem(ImageInfo image, boolean selected) {
        for (ImageSelectionListener l : new HashSet<>(changeListeners)) {
            l.onImageSelected(image, selected);
        }
    }

    public final void notifyCleanFinished() {
        for (DeleteListener l : new HashSet<>(cleanListeners)) {
            l.onDeleteFinished();
        }
    }

    /**
     * Called for each image the blur callback adds to pendingImages.
     */
    public final void notifyCleanItem(ImageInfo image) {
        for (DeleteListener l : new HashSet<>(cleanListeners)) {
            l.onItemRemoved(image);
        }
    }

    public final void notifyCleanImagesRemoved(Set<ImageInfo> removed) {
        for (DeleteListener l : new HashSet<>(cleanListeners)) {
            l.onSelectionChanged(removed);
        }
    }

    public final void notifyListChanged(List<ImageInfo> list) {
        for (ImageListListener listener : new HashSet<>(imageListeners)) {
            listener.onListLoaded(list);
        }
    }

    public final void notifyStatusChanged(boolean flag) {
        for (SimilarSelectionListener l : new HashSet<>(statusListeners)) {
            l.onSelectAllChanged(flag);
        }
    }

    public final void notifyStatusItem(ImageInfo image, boolean selected) {
        for (SimilarSelectionListener l : new HashSet<>(statusListeners)) {
            l.onImageSelected(image, selected);
        }

    }

    /**
     * Called for each image the loader reports; listeners receive it through onItemRemoved, the
     * one abstract method of ImageListListener.
     */
    public final void notifyImageAddedToListeners(ImageInfo image) {
        for (ImageListListener listener : new HashSet<>(imageListeners)) {
            listener.onItemRemoved(image);
        }
    }

    /**
     * Only groups with two or more images count; with groups of 1, 2 and 3 images, only the sizes
     * of the last two are added.
     */
    public long getDuplicateTotalSize() {
        long total = 0L;
        for (ImageInfoGroup g : groupsByKey.values()) {
            if (g.getItemCount() > 1) {
                total += g.getTotalSize();
            }
        }
        return total;
    }

    /**
     * Counts every image in each group of two or more, so groups of 1, 2 and 3 images give 5.
     */
    public int getDuplicateCount() {
        int count = 0;
        for (ImageInfoGroup g : groupsByKey.values()) {
            if (g.getItemCount() > 1) {
                count += g.getItemCount();
            }
        }
        return count;
    }

    public int getPendingCount() {
        return pendingImages.size();
    }

    public long getScannedTotalSize() {
        long total = 0L;
        // Null entries are skipped rather than failing the sum.
        for (ImageInfo i : scannedImages) {
            if (i != null) {
                total += i.size;
            }
        }
        return total;
    }

    public long getScreenshotTotalSize() {
        long total = 0L;
        for (ImageInfo i : screenshotImages) {
            if (i != null) {
                total += i.size;
            }
        }
        return total;
    }

    /**
     * Plain sum of the four category totals, so an image held in more than one list or group is
     * counted once for each.
     */
    public long getTotalSize() {
        return getDuplicateTotalSize() + getPendingTotalSize() + getScannedTotalSize() + getScreenshotTotalSize();
    }

    public long getPendingTotalSize() {
        long total = 0L;
        for (ImageInfo i : pendingImages) {
            if (i != null) {
                total += i.size;
            }
        }
        return total;
    }

    /**
     * The three lists count by size, and groups count only through getDuplicateCount, so
     * single-image groups are left out.
     */
    public long getTotalCount() {
        return screenshotImages.size() + scannedImages.size() + pendingImages.size() + getDuplicateCount();
    }

    /**
     * Returns at once: the file work runs on a new thread, and the callback runs later on the main
     * thread through removeImages. The set is used as given, so the callers in this file pass a
     * fresh copy.
     */
    public final void deleteImagesAsync(final Set<ImageInfo> images,
                                        final boolean permanent,
                                        final DeleteCallback callback) {
        new Thread(() -> deleteFiles(permanent, images, callback)).start();
    }

    /**
     * When permanent is true, each file that still exists is deleted; otherwise every path goes to
     * RecycleBinUtils.moveToRecycleBin. The return of File.delete is not read, so removeImages
     * runs for the whole set either way.
     */
    private void deleteFiles(boolean permanent, Set<ImageInfo> images, DeleteCallback callback) {
        if (permanent) {
            for (ImageInfo image : images) {
                File f = new File(image.path);
                if (f.exists()) {
                    f.delete();
                }
            }
        } else {
            for (ImageInfo image : images) {
                RecycleBinUtils.moveToRecycleBin(image.path);
            }
        }
        // Posting back keeps all list and listener work on the main thread.
        mainHandler.post(() -> removeImages(images, callback));
    }

    /**
     * Copies, so callers can hold or change the result while scans keep adding to the live list.
     */
    public List<ImageInfo> getPendingImagesCopy() {
        return new ArrayList<>(pendingImages);
    }

    public List<ImageInfo> getScannedImagesCopy() {
        return new ArrayList<>(scannedImages);
    }

    public List<ImageInfo> getScreenshotImagesCopy() {
        return new ArrayList<>(screenshotImages);
    }

    public ImageSet getLargeSelector() {
        return largeSelector;
    }

    public ImageSet getScreenshotSelector() {
        return screenshotSelector;
    }

    public ImageSet getSimilarSelector() {
        return similarSelector;
    }

    public ImageSet getBlurrySelector() {
        return blurrySelector;
    }

    /**
     * Groups of one are dropped, and the rest come back in ascending group id; Integer.compare
     * avoids the overflow of subtracting ids.
     */
    public List<ImageInfoGroup> getSortedGroups() {
        List<ImageInfoGroup> result = new ArrayList<>();
        for (ImageInfoGroup g : groupsByKey.values()) {
            if (g.getItemCount() > 1) {
                result.add(g);
            }
        }

        Collections.sort(result, (a, b) -> Integer.compare(a.getGroupId(), b.getGroupId()));
        return result;
    }

    public List<ImageInfoGroup> getSimilarGroups() { return getSortedGroups(); }
    public ImageSet getSelectedImageSet() { return similarSelector; }

    public List<ImageInfo> getSimilarPhotoGroup(int groupId) { return getGroupImages(groupId); }

    /**
     * Returns a new list, empty for an unknown id, so callers may change it freely.
     */
    public List<ImageInfo> getGroupImages(int groupId) {
        List<ImageInfo> images = new ArrayList<>();
        if (groupsByKey.containsKey(groupId)) {
            images.addAll(groupsByKey.get(groupId).getImages());
        }
        return images;
    }

    /**
     * Adds whole groups in id order and stops after the first group that takes the total above
     * count, so the result can be longer than count. With count 3 and groups of 2, 2 and 2 images,
     * it returns 4 images, since the break comes after the second group.
     */
    public List<ImageInfo> getImagesUpTo(int count) {
        List<ImageInfo> all = new ArrayList<>();
        for (ImageInfoGroup g : getSortedGroups()) {
            if (g.getItemCount() > 1) {
                all.addAll(g.getImages());
                if (all.size() > count) {
                    break;
                }
            }
        }
        return all;
    }

    public boolean isScreenshotDone() {
        return screenshotScanDone;
    }

    /**
     * The blur callback sets similarScanDone, the similar callback sets photoScanDone, the scan
     * callback sets screenshotScanDone, and the loader's onListLoaded sets fileListDone.
     */
    public boolean isScanComplete() {
        return photoScanDone && screenshotScanDone && fileListDone && similarScanDone;
    }

    public void startPhotoCleanerActivity(Context context) {
        // CLEAR_TOP with SINGLE_TOP reuses a scan activity already on the task and clears the
        // activities above it, instead of stacking a new copy.
        context.startActivity(new Intent(context, PhotoCleanerScanActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Does nothing once a scan has started. Otherwise it resets the phase flags, attaches the
     * loader listener and binds the service, whose connection hands over three callback objects.
     */
    public void startScan() {
        String scanStatus = "startScan isStarted = " + scanStarted;
        if (scanStarted) {
            return;
        }
        scanStarted = true;
        similarScanDone = false;
        screenshotScanDone = false;
        photoScanDone = false;
        fileListDone = false;

        // Each image is appended as it loads. onListLoaded then replaces the list with the
        // complete one and marks the file list as done. reset removes the listener again.
        loaderListener = new ImageDataLoader.ImageDataListener() {
            @Override
            public void onImageLoaded(ImageInfo image) {
                scannedImages.add(image);
                notifyImageAddedToListeners(image);
            }

            @Override
            public void onListLoaded(List<ImageInfo> images) {
                fileListDone = true;
                scannedImages.clear();
                scannedImages.addAll(images);
                notifyListChanged(images);
            }

            @Override
            public void onLoadFinished() {
            }
        };
        ImageDataLoader.getInstance().addListener(loaderListener);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder in the service interface. The three callbacks below are passed
                // in one after another, each in its own try, so a RemoteException from one does
                // not stop the others.
                cleanService = IPhotoCleanerService.PhotoCleanerServiceStub.asInterface(service);
                try {
                    // Scan callback: the photos it reports build groupsByKey, and its finish,
                    // error or timeout sets screenshotScanDone.
                    cleanService.unregisterCallback(new IPhotoScanCallback.PhotoScanCallbackStub() {
                        @Override
                        public void onScanStarted() {
                        }

                        @Override
                        public void onPhotoScanned(int processed, int total, ImageInfo image) {
                            // Images without a path are dropped here, before anything is posted.
                            if (image.path == null) {
                                return;
                            }
                            mainHandler.post(() -> {
                                try {
                                    // Creates the group for a groupId the first time it is seen,
                                    // so this path never leaves an empty group in the map.
                                    if (!groupsByKey.containsKey(image.groupId)) {
                                        groupsByKey.put(image.groupId, new ImageInfoGroup(image.groupId));
                                    }
                                    ImageInfoGroup group = groupsByKey.get(image.groupId);
                                    if (group != null) {
                                        group.addImage(image);
                                        // A group is announced with onGroupAdded when it reaches
                                        // two images, the point where it starts to count as a
                                        // duplicate. Each later image goes out through
                                        // onGroupItemChanged, and the first image sends nothing.
                                        if (group.getItemCount() == 2) {
                                            notifyGroupChanged(group);
                                        } else if (group.getItemCount() > 2) {
                                            notifyGroupItemAdded(image, group);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure is printed and dropped, so one bad image does not
                                    // break the main-thread loop.
                                    e.printStackTrace();
                                }
                            });
                        }

                        @Override
                        public void onScanError(int code, String msg) {
                            // Error, finish and timeout all end the screenshot phase the same way,
                            // so listeners hear onDeleteFinished whichever way the scan ends.
                            mainHandler.post(() -> {
                                try {
                                    screenshotScanDone = true;
                                    notifyScreenshotsScanned();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }

                        @Override
                        public void onScanFinished() {
                            mainHandler.post(() -> {
                                try {
                                    screenshotScanDone = true;
                                    notifyScreenshotsScanned();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                        }

                        // Ends the phase like onScanFinished, but only after 5000 ms; reset's
                        // removeCallbacksAndMessages drops it if it is still pending.
                        public void onTimeout() {
                            mainHandler.postDelayed(() -> {
                                try {
                                    screenshotScanDone = true;
                                    notifyScreenshotsScanned();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }, 5000L);
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    // Similar callback, passed with 1: found images that ImageUtils.isBlurry
                    // accepts go to screenshotImages, and finish or error sets photoScanDone.
                    cleanService.setListener(1, new IPhotoSimilarCallback.PhotoSimilarCallbackStub() {
                        @Override
                        public void onSimilarStarted() {
                        }

                        @Override
                        public void onSimilarFinished() {
                            mainHandler.post(() -> {
                                try {
                                    photoScanDone = true;
                                    notifySimilarScanFinished();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                        }

                        @Override
                        public void onSimilarFound(ImageInfo image) {
                            if (image.path == null) {
                                return;
                            }
                            mainHandler.post(() -> {
                                try {
                                    if (ImageUtils.isBlurry(image)) {
                                        screenshotImages.add(image);
                                        notifyScanItem(image);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                        }

                        @Override
                        public void onSimilarError(int code, String msg) {
                            mainHandler.post(() -> {
                                try {
                                    photoScanDone = true;
                                    notifySimilarScanFinished();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    // Blur callback: images that ImageFilter.accept passes go to pendingImages,
                    // and finish, error or delayed timeout set similarScanDone and tell the
                    // DeleteListeners.
                    cleanService.registerCallback(new IPhotoBlurCallback.PhotoBlurCallbackStub() {
                        @Override
                        public void onBlurStarted() {
                        }

                        @Override
                        public void onBlurFound(int processed, int total, ImageInfo image) {
                            if (image.path == null) {
                                return;
                            }
                            mainHandler.post(() -> {
                                try {
                                    if (ImageFilter.accept(image)) {
                                        pendingImages.add(image);
                                        notifyCleanItem(image);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                        }

                        @Override
                        public void onBlurError(int code, String msg) {
                            mainHandler.post(() -> {
                                try {
                                    // Error and finish end the blur phase the same way.
                                    similarScanDone = true;
                                    notifyCleanFinished();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }

                        @Override
                        public void onBlurFinished() {
                            mainHandler.post(() -> {
                                try {
                                    similarScanDone = true;
                                    notifyCleanFinished();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                        }

                        public void onTimeout() {
                            mainHandler.postDelayed(() -> {
                                try {
                                    similarScanDone = true;
                                    notifyCleanFinished();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }, 5000L);
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Nothing is cleared here; cleanService keeps the old proxy until reset.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected runs on the main
        // thread once the binding is made.
        HSApplication.getContext().bindService(
                new Intent(HSApplication.getContext(), PhotoManagerService.class),
                serviceConnection, Context.BIND_AUTO_CREATE
        );
    }

    /**
     * The count fills the format argument of the description string; the last argument is an empty
     * string.
     */
    public void showCleanDoneNotification(Activity activity, int count) {
        NotificationHelper.showNotification(activity, "PhotoClean",
                activity.getString(R.string.photo_cleaner_title),
                activity.getString(R.string.photo_clean_done_des, count),
                ""
        );
    }

    public boolean isAvailable() {
        return true;
    }

    /** Another name of {@link #isAvailable()}, as the More tab asks it. */
    public boolean isSupported() {
        return isAvailable();
    }

    /**
     * With no scan started, the service teardown is skipped, but all lists, groups, selections and
     * flags are still cleared.
     */
    public void reset() {
        if (scanStarted) {
            // Removed first, so the loader stops adding to scannedImages before it is cleared
            // below.
            ImageDataLoader.getInstance().removeListener(loaderListener);
            // One try covers the service calls and unbindService, so a failure in any of them
            // skips the rest, yet scanStarted is still set to false.
            try {
                if (cleanService != null) {
                    cleanService.startScan();
                    cleanService.stopScan();
                    cleanService.clearPhotos();
                }
                HSApplication.getContext().unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            scanStarted = false;
        }

        // Drops every posted callback, including the delayed timeout ends, so no queued result
        // lands in the cleared lists.
        mainHandler.removeCallbacksAndMessages(null);
        pendingImages.clear();
        scannedImages.clear();
        screenshotImages.clear();
        groupsByKey.clear();
        // clearSelection fires onStateChanged(false) on each set, so selection listeners hear of
        // the reset.
        screenshotSelector.clearSelection();
        similarSelector.clearSelection();
        blurrySelector.clearSelection();
        largeSelector.clearSelection();

        similarScanDone = false;
        fileListDone = false;
        screenshotScanDone = false;
        photoScanDone = false;
        // With scanStarted false and both service fields null, the next startScan binds afresh.
        serviceConnection = null;
        cleanService = null;
    }

    // The screens' names for the members above.
    public ImageSet getSimilarPhotos() { return similarSelector; }
    /**
     * Both this and getSimilarPhotos return similarSelector, whose events go to the
     * DuplicateSelectionListeners.
     */
    public ImageSet getPhotoSelection() { return similarSelector; }
    public ImageSet getScreenshots() { return screenshotSelector; }
    /**
     * blurrySelector is a DuplicateImageSet that reports to SimilarSelectionListeners;
     * largeSelector, returned below, is a BlurryImageSet that reports to ImageSelectionListeners.
     */
    public ImageSet getSelectionManager() { return blurrySelector; }
    public ImageSet getCacheImageSet() { return largeSelector; }
    public long getSimilarSize() { return getDuplicateTotalSize(); }
    public long getSimilarPhotosSize() { return getDuplicateTotalSize(); }
    public int getSimilarCount() { return getDuplicateCount(); }
    public List<ImageInfo> getSimilarImages(int count) { return getImagesUpTo(count); }
    /**
     * The blurry figures read pendingImages, which the blur callback fills.
     */
    public long getBlurrySize() { return getPendingTotalSize(); }
    public int getBlurryCount() { return getPendingCount(); }
    public List<ImageInfo> getBlurryImages() { return getPendingImagesCopy(); }
    /**
     * The screenshot figures read screenshotImages, which the similar callback fills with images
     * that isBlurry accepts.
     */
    public long getScreenshotsSize() { return getScreenshotTotalSize(); }
    public List<ImageInfo> getScreenshotsImages() { return getScreenshotImagesCopy(); }
    /**
     * The cache figures read scannedImages, the loader's list.
     */
    public long getCacheSize() { return getScannedTotalSize(); }
    public long getCacheImagesSize() { return getScannedTotalSize(); }
    public List<ImageInfo> getCacheImages() { return getScannedImagesCopy(); }
    /**
     * True once any list, or any group of two or more, holds an image.
     */
    public boolean hasPhotos() { return getTotalCount() > 0; }
    public long getCleanableSize() { return getTotalSize(); }
    public boolean isScanFinished() { return isScanComplete(); }
    public void release() { reset(); }
    /**
     * All three only show the finished notification with count; none of them deletes anything.
     */
    public void startClean(Activity activity, int count) { showCleanDoneNotification(activity, count); }
    public void startDeleteTask(Activity activity, int count) { showCleanDoneNotification(activity, count); }
    public void showDeleteResult(Activity activity, int count) { showCleanDoneNotification(activity, count); }

    public void open(Activity activity) { startPhotoCleanerActivity(activity); }
    public void openCleaner(Activity activity) { startPhotoCleanerActivity(activity); }

    /**
     * One Cleaner per manager; prepare replaces what it holds, so the last prepare before start
     * decides what is deleted.
     */
    public final Cleaner cleaner = new Cleaner();

    public Cleaner getCleaner() { return cleaner; }

    /** Deletes the prepared cache photos for good, then runs the callback on the main thread. */
    public class Cleaner {
        /**
         * A set, so an image listed twice is deleted once.
         */
        private final Set<ImageInfo> prepared = new HashSet<>();

        public Cleaner prepare(List<ImageInfo> images) {
            prepared.clear();
            prepared.addAll(images);
            return this;
        }

        public void start(Runnable onDone) {
            // A copy of the prepared set goes to the worker thread, so a later prepare does not
            // change a delete already under way.
            deleteImagesAsync(new HashSet<>(prepared), true, onDone::run);
        }
    }

    public void addImageListListener(ImageListListener listener) {
        imageListeners.add(listener);
    }

    public void removeImageListListener(ImageListListener listener) {
        imageListeners.remove(listener);
    }

    public void addFileSelectionListener(FileSelectionListener listener) {
        checkListeners.add(listener);
    }

    public void removeFileSelectionListener(FileSelectionListener listener) {
        checkListeners.remove(listener);
    }

    public void addGroupListener(GroupListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(GroupListener listener) {
        groupListeners.remove(listener);
    }

    public void addSimilarSelectionListener(SimilarSelectionListener listener) {
        statusListeners.add(listener);
    }

    public void removeSimilarSelectionListener(SimilarSelectionListener listener) {
        statusListeners.remove(listener);
    }

    public void addDeleteListener(DeleteListener listener) {
        cleanListeners.add(listener);
    }

    public void removeDeleteListener(DeleteListener listener) {
        cleanListeners.remove(listener);
    }

    public void addImageSelectionListener(ImageSelectionListener listener) {
        changeListeners.add(listener);
    }

    public void removeImageSelectionListener(ImageSelectionListener listener) {
        changeListeners.remove(listener);
    }

    public void addScanListener(ScanListener listener) {
        scanListeners.add(listener);
    }

    public void removeScanListener(ScanListener listener) {
        scanListeners.remove(listener);
    }

    public void addDuplicateSelectionListener(DuplicateSelectionListener listener) {
        progressListeners.add(listener);
    }

    public void removeDuplicateSelectionListener(DuplicateSelectionListener listener) {
        progressListeners.remove(listener);
    }

    /**
     * onItemRemoved is the one abstract method; the defaults forward to onImageListChanged and
     * onItemsRemoved, which do nothing unless overridden.
     */
    public interface ImageListListener {
        default void onListLoaded(List<ImageInfo> images) { onImageListChanged(images); }
        void onItemRemoved(ImageInfo img);
        default void onSelectionChanged(Set<ImageInfo> images) { onItemsRemoved(images); }
        default void onImageListChanged(List<ImageInfo> images) {}
        default void onItemsRemoved(Set<ImageInfo> images) {}
    }

    /**
     * Inner class, so each instance is bound to the manager that creates it and can call
     * deleteImagesAsync directly; subclasses supply the two hooks that turn selection changes into
     * listener calls.
     */
    public abstract class ImageSet {
        /**
         * Selection goes by ImageInfo equality and holds no duplicates; getSelectedSize skips null
         * entries.
         */
        public final Set<ImageInfo> selectedImages = new HashSet<>();

        public int getSelectedCount() {
            return selectedImages.size();
        }

        public long getSelectedSize() {
            long total = 0L;
            for (ImageInfo i : selectedImages) {
                if (i != null) {
                    total += i.size;
                }
            }
            return total;
        }

        /**
         * Replaces the whole selection and fires onStateChanged(true) once, instead of one
         * onItemChanged per image.
         */
        public void setSelectedImages(List<ImageInfo> images) {
            selectedImages.clear();
            selectedImages.addAll(images);
            onStateChanged(true);
        }

        /**
         * Fires onItemChanged only when the image was not yet selected, and returns whether the
         * set changed.
         */
        public boolean selectImage(ImageInfo image) {
            if (selectedImages.add(image)) {
                onItemChanged(image, true);
                return true;
            }
            return false;
        }

        /**
         * Flips the image's state and returns the state after the flip, which is also passed to
         * onItemChanged.
         */
        public boolean toggleSelection(ImageInfo image) {
            if (isSelected(image)) {
                deselectImage(image);
            } else {
                selectImage(image);
            }
            boolean result = isSelected(image);
            onItemChanged(image, result);
            return result;
        }

        public boolean deselectImage(ImageInfo image) {
            if (selectedImages.remove(image)) {
                onItemChanged(image, false);
                return true;
            }
            return false;
        }

        public boolean isSelected(ImageInfo image) {
            return selectedImages.contains(image);
        }

        /**
         * One onItemChanged goes out per newly added image; images already selected send nothing.
         */
        public void selectAll(java.util.Collection<ImageInfo> images) {
            for (ImageInfo image : images) {
                selectImage(image);
            }
        }

        public long getTotalSize() {
            return getSelectedSize();
        }

        /** Moves the selected photos to the recycle bin, then runs the callback. */
        public boolean contains(ImageInfo image) { return isSelected(image); }
        public void add(ImageInfo image) { selectImage(image); }
        public boolean toggle(ImageInfo image) { return toggleSelection(image); }
        public boolean toggleSelected(ImageInfo image) { return toggleSelection(image); }

        /**
         * Goes through removeSelected, so the files are moved to the recycle bin rather than
         * deleted.
         */
        public void cleanSelected(Runnable onDone) { deleteSelected(onDone); }

        public void deleteSelected(Runnable onDone) {
            removeSelected(onDone::run);
        }

        /**
         * Fires onStateChanged(false) even when the set was already empty.
         */
        public void clearSelection() {
            selectedImages.clear();
            onStateChanged(false);
        }

        /**
         * Deletes the files outright from a snapshot of the selection; the selection itself is
         * emptied later by removeImages.
         */
        public void deleteSelectedFiles(DeleteCallback callback) {
            try {
                deleteImagesAsync(new HashSet<>(selectedImages), true, callback);
            } catch (Throwable t) {
            }
        }

        /**
         * Passes false, so each path goes to RecycleBinUtils.moveToRecycleBin; the selection is
         * emptied later by removeImages.
         */
        public void removeSelected(DeleteCallback deleteCallback) {
            try {
                deleteImagesAsync(new HashSet<>(selectedImages), false, deleteCallback);
            } catch (Throwable t) {
            }
        }

        /**
         * Subclasses forward these to one of the manager's notify pairs.
         */
        public abstract void onItemChanged(ImageInfo image, boolean selected);
        public abstract void onStateChanged(boolean isEmpty);
    }

    public interface ImageSelectionListener {
        void onImageSelected(ImageInfo img, boolean selected);
        void onSelectAllChanged(boolean flag);
    }

    public interface FileSelectionListener {
        void onSelectAllChanged(boolean whetherVisible);
        void onSelectionChanged(ImageInfo img, boolean selected);
    }

    /**
     * onItemRemoved gets each image added to pendingImages; onDeleteFinished marks the end of the
     * blur phase and defaults to onDataChanged.
     */
    public interface DeleteListener {
        void onItemRemoved(ImageInfo image);
        default void onDeleteFinished() { onDataChanged(); }
        default void onSelectionChanged(Set<ImageInfo> images) { onItemsRemoved(images); }
        default void onDataChanged() {}
        default void onItemsRemoved(Set<ImageInfo> images) {}
    }

    /**
     * Runs on the main thread after removeImages has updated all state.
     */
    public interface DeleteCallback {
        void onDone();
    }

    /**
     * onDeleteFinished, sent when the scan phase ends, defaults to onReset; onSelectionChanged,
     * sent after a delete, defaults to onRemove.
     */
    public interface GroupListener {
        default void onGroupItemChanged(ImageInfo image, ImageInfoGroup group) {}
        default void onDeleteFinished() { onReset(); }
        default void onGroupAdded(ImageInfoGroup group) {}
        default void onSelectionChanged(Set<ImageInfo> images) { onRemove(images); }
        default void onGroupAdded(ImageGroup group) {}
        default void onImageInserted(ImageInfo image, ImageGroup group) {}
        default void onRemove(Set<ImageInfo> images) {}
        default void onReset() {}
    }

    public interface DuplicateSelectionListener {
        void onAllSelectionChanged(boolean whetherVisible);
        void onSelectionChanged(ImageInfo image, boolean selected);
    }

    /**
     * onScanFinished, sent when the similar phase ends, defaults to onClearAll; onItemRemoved gets
     * each image added to screenshotImages.
     */
    public interface ScanListener {
        default void onScanFinished() { onClearAll(); }
        default void onItemRemoved(ImageInfo image) {}
        default void onSelectionChanged(Set<ImageInfo> images) { onRemove(images); }
        default void onRemove(Set<ImageInfo> images) {}
        default void onClearAll() {}
        default void onImageAdded(ImageInfo image) {}
    }

    public interface SimilarSelectionListener {
        void onSelectAllChanged(boolean flag);
        void onImageSelected(ImageInfo checkImage, boolean selected);
    }
}
