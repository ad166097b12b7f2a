package com.bridazo.test.module.photomanager.similarphotos;

import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.PhotoCategoryActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.drabevik.max.core.ImageInfoGroup;
import com.drabevik.max.core.PhotoManagerController;

import java.util.ArrayList;
import java.util.List;

/** The photos of every group of similar photos, the best one of each group left unselected. */
public class SimilarPhotosActivity extends PhotoCategoryActivity {

    @Override
    protected int getTitleRes() {
        return R.string.photo_manager_title_similar_photos;
    }

    @Override
    protected List<ImageInfo> loadPhotos() {
        List<ImageInfo> result = new ArrayList<>();
        for (ImageInfoGroup group : PhotoManagerController.getInstance().getSimilarGroupsSorted()) {
            ImageInfo best = group.getBestImage();
            for (ImageInfo photo : group.getImages()) {
                result.add(photo);
                if (photo != best) {
                    selected.add(photo);
                }
            }
        }
        return result;
    }
}
