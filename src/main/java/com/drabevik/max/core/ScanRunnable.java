/*
 * Finds groups of similar photos. run() lists every image and keeps only runs of neighbours taken
 * close in time in the same folder. It numbers them and gets each one's hash, either from the
 * cache or from an ImageInfoTask. Each result is posted back to the scanner's handler, where
 * groupImage assigns group ids strictly in index order. It reports progress for each image and
 * completes the scan after the last one.
 */
package com.drabevik.max.core;

import android.util.SparseArray;

import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 遍历图片
 */
public class ScanRunnable implements Runnable {

    /**
     * Results may arrive out of index order, so they are parked here until every earlier index is
     * present.
     */
    public SparseArray<ImageInfo> imagesByIndex;
    /**
     * The next new group id; ids are handed out in increasing order from 0.
     */
    public int nextGroupId;
    public final PhotoHashScanner scanner;
    /**
     * The next index to group; every index below it already has its groupId.
     */
    public int position;

    public ScanRunnable(PhotoHashScanner scanner) {
        this.scanner = scanner;
        imagesByIndex = new SparseArray<>();
    }

    /**
     * 重复相似图片的检测方式 根据前后比对 相同即为同组图片
     * 例如 1 2 相同，3 4 相同
     * 检测顺序 检测第一个 是否和第二个相同 ，之后检测第二个 是否和第三个相同。 上一个检测相同结果会对下一次 结果产生影响。
     */
    public final void groupImage(List<ImageInfo> list, ImageInfo imageInfo) {
        // Results arriving after a cancel, abort or completion are ignored.
        if (!scanner.running.get()) {
            return;
        }
        imagesByIndex.put(imageInfo.index, imageInfo);
        // Groups as many consecutive indices as are present, then stops at the first gap.
        while (scanner.running.get()) {
            ImageInfo first = imagesByIndex.get(position);
            // The next index has not been hashed yet; its arrival resumes the loop.
            if (first == null) {
                return;
            }
            boolean compareResult = false;
            int compared = -1;
            // compared is the previous image's group, or -1 at position 0, where the loop below
            // does not run.
            if (position - 1 >= 0) {
                compared = imagesByIndex.get(position - 1).groupId;
            }
            // Walks back only through the previous image's group; e.g. with groups [0,1,1] at
            // position 3, it checks indices 2 and 1 and stops at 0.
            for (int i = 1; i <= position; i++) {
                ImageInfo second = imagesByIndex.get(position - i);
                if (second.groupId != compared) {
                    break;
                }
                if (ImageSimilarity.isSimilar(first, second)) {
                    compareResult = true;
                    first.groupId = second.groupId;
                    break;
                }
            }
            // Not similar to any image in the preceding group, so the image starts a new group.
            if (!compareResult) {
                first.groupId = nextGroupId++;
            }
            // Progress is reported before the increment, so it is zero-based.
            scanner.dispatchProgress(position, list.size(), imagesByIndex.get(position));
            position++;
            // completeScan clears running, which also ends the while loop.
            if (position == list.size()) {
                scanner.completeScan();
            }
        }
    }

    @Override
    public void run() {
        try {
            List<ImageInfo> list = ImageUtils.getAllImages();

            if (list.isEmpty()) {
                scanner.completeScan();
                return;
            }

            // Pre-filter: keeps only images whose predecessor in the list is within 30 time units
            // and in the same folder.
            ImageInfo before = null;
            boolean nomarl = true;
            List<ImageInfo> result = new ArrayList<>();
            for (ImageInfo imageInfo : list) {
                final long id = imageInfo.id;
                final long time = imageInfo.time;
                final String path = imageInfo.path;

                if (before == null) {
                    before = new ImageInfo(id, time, path);
                    nomarl = true;
                    continue;
                }
                // For example, times 100, 110 and 200 in one folder keep 100 and 110, since 200 is
                // 90 away from 110.
                if (Math.abs(time - before.time) <= 30L
                        && new File(path).getParent().equalsIgnoreCase(new File(before.path).getParent())) {
                    // nomarl is true at the start of a new run, so the run's first image is added
                    // once.
                    if (nomarl) {
                        result.add(before);
                        nomarl = false;
                    }
                    result.add(imageInfo);
                } else {
                    nomarl = true;
                }
                // Always comparing with the immediate predecessor lets a long chain of close
                // images form one run.
                before = new ImageInfo(id, time, path);
            }
            // No image has a neighbour: nothing to group, so the scan ends here.
            if (result.isEmpty()) {
                scanner.completeScan();
                return;
            }
            int index = 0;
            // Indices 0..n-1 follow result order and are the positions groupImage walks.
            for (ImageInfo info : result) {
                info.index = index;
                index += 1;
            }
            // From here on, result is the list whose size groupImage treats as the total.
            list.clear();
            final Map<String, ImageInfo> cache = ImageInfoStore.getInstance().getCache();
            final ThreadPoolExecutor executor = ThreadPools.newExecutor(Runtime.getRuntime().availableProcessors() / 2 + 1);
            for (ImageInfo imageInfo : result) {
                if (!scanner.running.get()) {
                    return;
                }
                if (cache.containsKey(imageInfo.path) && cache.get(imageInfo.path).time == imageInfo.time) {  //时间相同 直接使用缓存结果
                    imageInfo.hash = cache.get(imageInfo.path).hash;
                    imageInfo.width = cache.get(imageInfo.path).width;
                    imageInfo.height = cache.get(imageInfo.path).height;
                    // run() itself runs on the handler thread, so cached results posted here are
                    // grouped only after run() returns.
                    scanner.handler.post(new PostResultRunnable(this, result, imageInfo));
                } else {
                    // Each task is recorded so cancel and abortScan can stop it.
                    ImageInfoTask task = new ImageInfoTask(scanner.handler, new HashTaskCallback(this, result));
                    task.execute(imageInfo);
                    scanner.tasks.add(task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while listing or dispatching aborts the scan with code 4.
            scanner.abortScan(4, e.getMessage());
        }
    }


}
