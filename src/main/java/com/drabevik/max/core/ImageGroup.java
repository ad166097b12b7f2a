package com.drabevik.max.core;

import com.bridazo.test.module.photomanager.model.ImageInfo;
import java.util.List;

/** A group of similar photos as the similar-photos screen sees it. */
public class ImageGroup extends ImageInfoGroup {
    public ImageGroup(int groupId) {
        super(groupId);
    }

    public List<ImageInfo> getImages() {
        return imageInfos;
    }
}
