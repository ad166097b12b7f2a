package com.bridazo.test.module.photomanager.blurryphotos;

import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.PhotoCategoryActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.drabevik.max.core.PhotoManagerController;

import java.util.List;

/** The blurry photos (the controller's "duplicate" list, as the main screen's blurry row shows). */
public class BlurryPhotosActivity extends PhotoCategoryActivity {

    @Override
    protected int getTitleRes() {
        return R.string.photo_manager_title_blurry_photos;
    }

    @Override
    protected List<ImageInfo> loadPhotos() {
        return PhotoManagerController.getInstance().getDuplicateImagesCopy();
    }
}
