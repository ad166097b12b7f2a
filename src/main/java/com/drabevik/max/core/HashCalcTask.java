/*
 * Finds groups of similar photos. run collects all images and keeps runs of consecutive images
 * that are close in time and in the same folder. It then gets each image's hash from the
 * ImageInfoStore cache or from an ImageInfoTask on a thread pool. Every result is posted to
 * scanner.handler, where groupImage buffers it by index and assigns group ids strictly in index
 * order, so results that arrive out of order wait for their predecessors. The scanner's running
 * flag gates each step, and the scan ends through finishTask or abortWithError.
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
 * <strong>回调处理Runnable</strong>
 * 传给 ImageInfoTask 的 Handler 不是 MainHandler，而是 SimilarImageScanner 的唯一 Handler。
 */
public class HashCalcTask implements Runnable {

    public final SimilarImageScanner scanner;
    /**
     * Results waiting to be grouped, keyed by image.index. index is the next position to group,
     * and groupCounter is the next unused group id.
     */
    public SparseArray<ImageInfo> indexedImages;
    public int index, groupCounter;

    public HashCalcTask(SimilarImageScanner scanner) {
        this.scanner = scanner;
        indexedImages = new SparseArray<>();
    }

    public final void groupImage(List<ImageInfo> images, ImageInfo image) {
        if (!scanner.running.get()) return;
        indexedImages.put(image.index, image);
        while (scanner.running.get()) {
            ImageInfo thisImage = indexedImages.get(index);
            if (thisImage == null) break;
            // An image is compared only with the preceding images that share the previous image's
            // group, nearest first, so it either joins that group or starts a new one. For index 0
            // the loop does not run. Example: if images 0 to 2 have groups 0, 0 and 1, image 3 is
            // checked against image 2 only.
            int preGroupId = (index - 1 < 0) ? -1 : indexedImages.get(index - 1).groupId;
            boolean prev = false;
            for (int i = 1; index - i >= 0; i++) {
                ImageInfo prevImage = indexedImages.get(index - i);
                if (prevImage.groupId != preGroupId) {
                    break;
                }
                if (ImageSimilarity.isSimilar(thisImage, prevImage)) {
                    thisImage.groupId = prevImage.groupId;
                    prev = true;
                    break;
                }
            }
            if (!prev)
                thisImage.groupId = groupCounter++;
            scanner.reportProgress(index, images.size(), indexedImages.get(index));
            index++;
            // finishTask clears running, which also ends this loop.
            if (index == images.size()) {
                scanner.finishTask();
            }
        }

    }

    @Override
    public void run() {
        try {
            List<ImageInfo> images = ImageUtils.getAllImages();
            if (images.isEmpty()) {
                scanner.finishTask();
            } else {
                // 先按照一段时间内、同一文件夹（近似）这个条件，选出需要比较的图片
                final List<ImageInfo> imagesInDate = new ArrayList<>();
                ImageInfo imagePrevious = null;
                boolean isLastGroupAdded = false;

                for (ImageInfo image : images) {
                    long imageId = image.id;

                    long time = image.time;
                    String imagePath = image.path;
                    if (null != imagePrevious) {
                        // Neighbours are consecutive images whose times differ by at most 30 and
                        // whose parent folders match, ignoring case. Each run is added once: for
                        // A, B and C that are all neighbours, A and B are added at B, and only C
                        // is added at C.
                        if (Math.abs(time - imagePrevious.time) <= 30) {

                            File file = new File(imagePath);
                            File filePrevious = new File(imagePrevious.path);
                            if (file.getParent().equalsIgnoreCase(filePrevious.getParent())) {

                                if (!isLastGroupAdded) {
                                    imagesInDate.add(imagePrevious);
                                }
                                imagesInDate.add(image);

                                isLastGroupAdded = true;
                            } else {
                                isLastGroupAdded = false;
                            }
                        } else {
                            isLastGroupAdded = false;
                        }
                    }
                    imagePrevious = new ImageInfo(imageId, time, imagePath);
                }

                int imageIndex = 0;
                for (ImageInfo image : imagesInDate) {
                    // Dense indices in list order let groupImage step back through earlier images
                    // one by one.
                    image.index = imageIndex++;
                }

                if (imagesInDate.isEmpty()) {
                    // nothing to compare, the scan is done
                    scanner.finishTask();
                    return;
                }

                images.clear();

                Map<String, ImageInfo> imageInfoMap = ImageInfoStore.getInstance().getCache();
                // Half the processors plus one, so 8 cores give 5 threads.
                final ThreadPoolExecutor executor = ThreadPools.newExecutor((Runtime.getRuntime().availableProcessors() / 2) + 1);

                for (ImageInfo image : imagesInDate) {
                    if (!scanner.running.get()) break;
                    // A cached hash is used only when its stored time matches the image's time. It
                    // is still posted through the handler, so it goes through the same in-order
                    // grouping as a computed hash.
                    if (imageInfoMap.containsKey(image.path) && imageInfoMap.get(image.path).time == image.time) {
                        image.hash = imageInfoMap.get(image.path).hash;
                        image.secondaryHash = imageInfoMap.get(image.path).secondaryHash;
                        image.tertiaryHash = imageInfoMap.get(image.path).tertiaryHash;

                        scanner.handler.post(new HashResultPoster(this, imagesInDate, image));
                    } else {
                        AsyncScanTask<ImageInfo, Void, ImageInfo> task = new ImageInfoTask(scanner.handler, new HashCallback(this, imagesInDate));
                        task.executeOnExecutor(executor, image);
                        // Kept on the scanner so cancel and abortWithError can stop it.
                        scanner.tasks.add(task);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            scanner.abortWithError(4, e.getMessage());
        }
    }
}
