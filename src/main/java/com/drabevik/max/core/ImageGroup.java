package com.drabevik.max.core;

/** A group of similar photos as the similar-photos screen sees it. */
public class ImageGroup extends ImageInfoGroup {
    public ImageGroup(int groupId) {
        super(groupId);
    }
}
