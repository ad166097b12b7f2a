/*
 * Serializable group of ImageInfo items keyed by an integer id. Equality and hash code depend only
 * on that id, so groups with the same id but different images are equal. Images are added or
 * removed in place, getImages returns a copy, and the group reports its total size and the best
 * image as judged by ImageQualityUtils.
 */
package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImageInfoGroup implements Serializable {
    public final int groupId;
    public final List<ImageInfo> imageInfos = new ArrayList<>();

    public ImageInfoGroup(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Empty groups yield null. Otherwise best starts at the first image and changes only when
     * isBetter(current, best) returns true; the loop also compares the first image with itself.
     */
    public ImageInfo getBestImage() {
        if (imageInfos.isEmpty()) {
            return null;
        }
        ImageInfo best = imageInfos.get(0);
        for (ImageInfo current : imageInfos) {
            if (ImageQualityUtils.isBetter(current, best)) {
                best = current;
            }
        }
        return best;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof ImageInfoGroup)) {
            return false;
        }
        ImageInfoGroup group = (ImageInfoGroup) o;
        return groupId == group.groupId;
    }

    public void addImage(ImageInfo imageInfo) {
        imageInfos.add(imageInfo);
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public int hashCode() {
        return groupId;
    }

    public long getTotalSize() {
        long size = 0;
        for (ImageInfo imageInfo : imageInfos) {
            size += imageInfo.size;
        }
        return size;
    }

    @Override
    public String toString() {
        return "ImageInfoGroup{" +
                "imageInfoList=" + imageInfos +
                '}';
    }

    public List<ImageInfo> getImages() {
        return new ArrayList<>(imageInfos);
    }

    public void removeImages(Collection<ImageInfo> imageInfoCollection) {
        imageInfos.removeAll(imageInfoCollection);
    }

    public int getImageCount() {
        return imageInfos.size();
    }

    public int getItemCount() {
        return imageInfos.size();
    }
}
