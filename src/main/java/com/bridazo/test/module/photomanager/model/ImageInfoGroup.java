/*
 * Keeps an ordered list of ImageInfo entries tagged with an integer group id, and answers
 * questions about them: the best entry, the total size and lookups by position. Identity rests
 * only on the id, because equals and hashCode ignore the list. Two groups with the same id but
 * different contents therefore compare equal, including in hash-based collections. Mutators change
 * the internal list, while getImageInfoList hands callers a copy.
 */
package com.bridazo.test.module.photomanager.model;

import com.drabevik.max.cn.ImageComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImageInfoGroup implements Serializable {

    private final List<ImageInfo> imageInfoList;
    private final int groupId;

    public ImageInfoGroup(int groupID) {
        imageInfoList = new ArrayList<>();
        groupId = groupID;
    }

    public void add(ImageInfo imageInfo) {
        imageInfoList.add(imageInfo);
    }

    public void addAll(Collection<? extends ImageInfo> infos) {
        imageInfoList.addAll(infos);
    }

    public void addAll(ImageInfo... infos) {
        for (int idx = 0; idx < infos.length; idx++) {
            imageInfoList.add(infos[idx]);
        }
    }

    public void clear() {
        imageInfoList.clear();
    }

    public boolean contains(ImageInfo imageInfo) {
        return imageInfoList.contains(imageInfo);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || !(o instanceof ImageInfoGroup)) {
            return false;
        }

        ImageInfoGroup group = (ImageInfoGroup) o;
        if (groupId != group.groupId) {
            return false;
        }

        return true;
    }

    public ImageInfo get(int location){
        return imageInfoList.get(location);
    }

    /**
     * Returns null for an empty group. Otherwise it starts from the first entry and replaces the
     * candidate whenever ImageComparator.isBetter ranks the current entry higher, so ties keep the
     * earlier entry.
     */
    public ImageInfo getBestImage(){
        if (imageInfoList.isEmpty()) {
            return null;
        }

        ImageInfo bestInfo = imageInfoList.get(0);
        for ( ImageInfo info: imageInfoList) {
            if (ImageComparator.isBetter(info, bestInfo)) {
                bestInfo = info;
            }
        }

        return bestInfo;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getImageInfoGroupSize() {
        return imageInfoList.size();
    }

    /**
     * Builds a new list each call, so adding to or removing from it leaves the group unchanged.
     */
    public List<ImageInfo> getImageInfoList() {
        return new ArrayList<>(imageInfoList);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty group, since size()-1 is then -1.
     */
    public ImageInfo getLastImageInfo() {
        return imageInfoList.get(imageInfoList.size()-1);
    }

    public int getListSize() {
        return imageInfoList.size();
    }

    /**
     * Adds each entry's size field into a long, which stays 0 for an empty group.
     */
    public long getTotalImageSize() {
        long size = 0;
        for (ImageInfo info : imageInfoList) {
            size += info.size;
        }
        return size;
    }

    @Override
    public int hashCode()
    {
        return groupId;
    }

    public int indexOf(ImageInfo imageInfo) {
        return imageInfoList.indexOf(imageInfo);
    }

    public void remove(ImageInfo imageInfo) {
        imageInfoList.remove(imageInfo);
    }

    public void removeAll(Collection<ImageInfo> infos) {
        imageInfoList.removeAll(infos);
    }

    @Override
    public String toString() {
        return "ImageInfoGroup{" +
                "imageInfoList=" + imageInfoList +
                '}';
    }
}
